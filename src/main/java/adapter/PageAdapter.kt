package adapter

/** The page state of a paged document view. */
class PageAdapter(var currentPage: Int = 0, var pageCount: Int = 0)
