package jkiv.gui.util

import java.awt.{Frame, GraphicsEnvironment}
import javax.swing.JDialog

/** The dialogs' window: not modal, so a dialog answers through KIVSystem.sendKIV. */
class StickingDialog(title: String) extends JDialog(null: Frame, title) {
  /** Centres the dialog on the screen, shrunk to fit it first. */
  def setCenteredLocation() {
    val screen = GraphicsEnvironment.getLocalGraphicsEnvironment.getMaximumWindowBounds
    setSize(math.min(getWidth, screen.width), math.min(getHeight, screen.height))
    setLocationRelativeTo(null)
  }
}
