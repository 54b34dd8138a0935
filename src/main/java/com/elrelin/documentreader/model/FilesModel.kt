/*
 * Fields start null or false and are filled after construction.
 */
package com.elrelin.documentreader.model

import java.io.File

/** A row of the file list: the file, its path, and whether it is a favourite. */
open class FilesModel {
    var file: File? = null
    var path: String? = null
    var isSelected = false
}
