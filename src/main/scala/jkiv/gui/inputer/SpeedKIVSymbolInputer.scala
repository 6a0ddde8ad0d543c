/*
 * Pops up the formula symbols just below the caret. The chosen one goes in at the caret, replacing
 * any selection or a '/' directly before the caret. The companion holds one shared instance.
 */
package jkiv.gui.inputer

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.{JMenuItem, JPopupMenu}
import javax.swing.text.JTextComponent

/** A popup of the formula syntax's symbols; the chosen one replaces the '/' typed before it. */
class SpeedKIVSymbolInputer {
  val symbols = List("\\<", "\\>", "\\<|", "\\|>", "\\A", "\\G", "->", "<->", ":=", "$")

  def openSpeedInputer(tc: JTextComponent) {
    val popup = new JPopupMenu()
    for (symbol <- symbols) {
      val item = new JMenuItem(symbol)
      item.addActionListener(new ActionListener {
        def actionPerformed(e: ActionEvent) {
          val p = tc.getCaretPosition
          // Selecting the '/' makes replaceSelection overwrite it; without one the symbol is
          // simply inserted.
          if (p > 0 && tc.getText(p - 1, 1) == "/") tc.select(p - 1, p)
          tc.replaceSelection(symbol)
        }
      })
      popup.add(item)
    }
    val at = tc.modelToView(tc.getCaretPosition)
    popup.show(tc, at.x, at.y + at.height)
  }
}

object SpeedKIVSymbolInputer {
  val speed = new SpeedKIVSymbolInputer
}
