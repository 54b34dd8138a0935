package com.elrelin.documentreader.model

/** A row of the recent-documents table. */
class Office(val path: String?, val name: String?, val time: String?)
