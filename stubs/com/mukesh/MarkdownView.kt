// Stand-in for MarkdownView (com.github.mukeshsolanki:MarkdownView-Android), which is served only
// from a repository this project cannot reach: a WebView that reads a file, renders its Markdown
// to HTML with commonmark (HTML in the file passes through) and loads the result.
package com.mukesh

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import java.io.File
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

class MarkdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    fun loadMarkdown(markdown: String) {
        val html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown))
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    fun loadMarkdownFromFile(file: File) = loadMarkdown(file.readText())
}
