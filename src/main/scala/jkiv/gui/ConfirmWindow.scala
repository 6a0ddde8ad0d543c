/*
 * Asks the user to confirm a message and reports the answer to KIV. The constructor builds and
 * shows the dialog, and each of yes, no and cancel sends its own command through sendKIV and then
 * closes the dialog.
 */
package jkiv.gui

import java.awt._
import java.awt.event._

import kiv.communication._

class ConfirmWindow(owner: Frame, val cancelable: Boolean, text: String) extends KivDialog("Confirm") {

  val msgArea = new jkiv.gui.util.MultiLineLabel(text)
  msgArea.setEditable(false)
  msgArea.setBackground("ConfirmWindow.BG")
  msgArea.setForeground("ConfirmWindow.FG")

  val message = new jkiv.gui.util.JKivScrollPane(msgArea)
  getContentPane.add(message)

  // Only a cancelable dialog offers a third, Cancel answer.
  if (cancelable)
    addYesNoCancel("ConfirmWindow.Button.Frame")
  else
    addYesNo("ConfirmWindow.Button.Frame")

  addWindowListener(new WindowAdapter {
                      override def windowClosing(e : WindowEvent){
                        // Closing the window counts as cancel when cancel exists, otherwise as no,
                        // so KIV still gets an answer.
                        if(cancelable)
                          cancel()
                        else
                          no()
                      }
                    });
  pack()
  setCenteredLocation()
  setVisible(true);

  override protected[gui] def yes() {
    jkiv.KIVSystem.sendKIV(new ConfirmYesCommand())
    close()
  }

  override protected[gui] def no() {
    jkiv.KIVSystem.sendKIV(new ConfirmNoCommand())
    close()
  }

  override protected[gui] def cancel() {
    jkiv.KIVSystem.sendKIV(new ConfirmCancelCommand())
    close()
  }

}
