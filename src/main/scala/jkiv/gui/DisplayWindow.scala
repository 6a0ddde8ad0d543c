/*
 * Shows read-only text in a dialog with a single Close button, and keeps every open DisplayWindow
 * in a shared list so that closeAll can dismiss them together. Each instance adds itself to the
 * list while it is being constructed and removes itself in ok. The Close button, the Enter key
 * through the default button, and the window close event all call ok.
 */
package jkiv.gui

import scala.collection.mutable.ListBuffer

import javax.swing._

import java.awt._
import java.awt.event._

object DisplayWindow {
  /**
   * Unsynchronized list of open windows; a window joins it on construction and leaves it through
   * ok or closeAll.
   */
  private val allDisplayWindows = ListBuffer[DisplayWindow]()

  def closeAll() {
    // Calls close rather than ok, so the list is not modified while foreach walks it; clear then
    // empties it in one step.
    allDisplayWindows.foreach(_.close())
    allDisplayWindows.clear()
  }
}

class DisplayWindow(owner: JFrame, title: String, text: String) extends KivDialog(title, owner) {
  import DisplayWindow._

  allDisplayWindows += this

  def this(title: String, text: String) {
    // Variant with no owner window; the null owner is passed on to KivDialog.
    this(null: JFrame, title, text)
  }

  val msgArea = new jkiv.gui.util.MultiLineLabel(text)
  msgArea.setEditable(false)
  msgArea.setBackground("DisplayWindow.BG")
  msgArea.setForeground("DisplayWindow.FG")

  val message = new jkiv.gui.util.JKivScrollPane(msgArea)

  val closeButton = new jkiv.gui.util.JKivButton("Close")
  closeButton.setDefaultCapable(true)
  closeButton.addActionListener(new ActionListener() {
                                  override def actionPerformed(e : ActionEvent) {
                                    ok()
                                  }
                                })

  val options = new jkiv.gui.util.JKivPanel()
  options.setBackground("DisplayWindow.Button.Frame")
  options.add(closeButton)

  getContentPane.setLayout(new BorderLayout(0, 0))
  getContentPane.add(message, BorderLayout.CENTER)
  getContentPane.add(options, BorderLayout.SOUTH)

  getContentPane.setBackground(jkiv.GlobalProperties.getColor("DisplayWindow.Button.Frame"))

  // With Close as the default button, pressing Enter dismisses the dialog.
  getRootPane.setDefaultButton(closeButton)
  addWindowListener(new WindowAdapter {
                      override def windowClosing(e : WindowEvent){
                        ok()
                      }
                    });

  pack()
  setCenteredLocation()
  setVisible(true)
  closeButton.requestFocus()

  def ok() {
    allDisplayWindows -= this
    close()
  }
}
