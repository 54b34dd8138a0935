package com.elrelin.documentreader.model

/** The row of the file list that holds a native ad. */
class AdsItem : FilesModel()
