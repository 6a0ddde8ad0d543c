package jkiv.gui.util

import java.awt.Color
import javax.swing.text.DefaultHighlighter

import scala.swing.TextArea

/** A text area that can highlight the bracket matching the one at the caret. */
class SKivTextArea extends TextArea {
  private var showMatching = false
  private val painter = new DefaultHighlighter.DefaultHighlightPainter(Color.yellow)
  // pairs of opening and closing brackets
  private val brackets = "()[]{}"

  def setShowMatching(show: Boolean) { showMatching = show }

  /** Highlights the bracket at the caret (or just before it) and its partner. */
  def matchBrackets() {
    val highlighter = peer.getHighlighter
    highlighter.removeAllHighlights()
    val txt = text
    val caretPos = caret.position
    val at = List(caretPos, caretPos - 1).find(i => i >= 0 && i < txt.length && brackets.indexOf(txt(i)) >= 0)
    if (showMatching) at.foreach { i =>
      val k = brackets.indexOf(txt(i))
      val (open, close, step) = if (k % 2 == 0) (txt(i), brackets(k + 1), 1) else (brackets(k - 1), txt(i), -1)
      var depth = 0
      var j = i
      var found = -1
      while (found < 0 && j >= 0 && j < txt.length) {
        if (txt(j) == open) depth += step
        if (txt(j) == close) depth -= step
        if (depth == 0) found = j
        j += step
      }
      if (found >= 0) {
        highlighter.addHighlight(i, i + 1, painter)
        highlighter.addHighlight(found, found + 1, painter)
      }
    }
  }
}
