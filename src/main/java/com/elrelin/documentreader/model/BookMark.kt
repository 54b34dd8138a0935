package com.elrelin.documentreader.model

/** A bookmarked page of a document. */
class BookMark(val page: Int, val title: String?)
