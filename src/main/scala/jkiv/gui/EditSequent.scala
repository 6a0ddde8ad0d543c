/*
 * Lets the user edit a value of type T as text and sends the result back to KIV. The initial value
 * is shown through stringify. On Okay the text is run through parse: if it succeeds, Some(value)
 * is sent in an EditSequentWindowResult and the dialog is disposed; if parse throws, the dialog
 * stays open and the message appears in an error area. Cancel and closing the window send None.
 */
package jkiv.gui

import javax.swing._

import java.awt._
import java.awt.event._

import jkiv.gui.util._
import kiv.communication._

class EditSequent[T: reflect.ClassTag] (title: String, val message : String, val initialValue : T, val parse: String => T, val stringify: T => String)
  extends KivDialog(title) {
  private val editArea = new jkiv.gui.util.MultiLineLabel(stringify(initialValue))
  private val mainBox = Box.createVerticalBox()

  private val msgArea = new jkiv.gui.util.MultiLineLabel(message)
  msgArea.setEditable(false)
  msgArea.setBackground("ConfirmWindow.BG")
  msgArea.setForeground("ConfirmWindow.FG")

  mainBox.add(new jkiv.gui.util.JKivScrollPane(msgArea));
  // A 300-pixel horizontal strut sets the box's minimum width.
  mainBox.add(Box.createHorizontalStrut(300))
  editArea.setEditable(true)
  val jsp = new jkiv.gui.util.JKivScrollPane(editArea)
  val contentBox = new JPanel;
  contentBox.setLayout(new BorderLayout())
  // A 40-pixel vertical strut gives the edit area a minimum height.
  contentBox.add(Box.createVerticalStrut(40), BorderLayout.WEST)
  contentBox.add(jsp, BorderLayout.CENTER)
  mainBox.add(contentBox)

  getContentPane.add(mainBox)

  addOkayCancel()

  addWindowListener(new WindowAdapter {
                      override def windowClosing(e : WindowEvent) {
                          cancel()
                      }
                    })
  pack()
  setCenteredLocation()
  setVisible(true)
  editArea.requestFocus()

  override protected def okay() {
    val valueString = editArea.getText
    try {
      val value = parse(valueString)
      jkiv.KIVSystem.sendKIV(new EditSequentWindowResult[T](Some(value)))
      dispose()
    } catch {
      // Any Exception from parse or from sending is shown in the dialog instead of closing it, so
      // the user can correct the text and retry.
      case e: Exception =>
        error(e.toString)
    }
  }

  override protected def cancel() {
    jkiv.KIVSystem.sendKIV(new EditSequentWindowResult[T](None))
    dispose()
  }

  // error label, created on the first error and reused afterwards
  private var errlbl: MultiLineLabel = null
  /**
   * Later errors only replace the label's document, so only one error box is ever added to
   * mainBox.
   */
  override def error(errmsg: String) {
    if (errlbl eq null) {
      errlbl = new MultiLineLabel(errmsg)
      errlbl.setEditable(false)
      val scroll = new JKivScrollPane(errlbl)
      val box = Box.createVerticalBox()
      box.add(Box.createVerticalStrut(3))
      box add scroll
      mainBox add box
    } else {
      errlbl.setDocument(errmsg)
    }
    // Re-packs and re-centers because a new or longer message changes the dialog's size.
    pack()
    this.setCenteredLocation()
  }
}
