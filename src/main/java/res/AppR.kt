package res

import com.elrelin.documentreader.R

/** The resource ids the billing helpers look up by role. */
object AppR {
    object Attr {
        val statusBarColor = android.R.attr.statusBarColor
    }

    object StringIds {
        val errorNoBrowser = R.string.error_no_browser
    }
}
