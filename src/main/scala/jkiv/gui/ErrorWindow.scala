/*
 * Shows an error message beside a scaled error image, with one Okay button, and reports the
 * acknowledgement to KIV. The Okay button, the Enter key through the default button, and the
 * window close event all call ok. ok sends an ErrorOkCommand and closes the dialog.
 */
package jkiv.gui

import javax.swing._

import java.awt._
import java.awt.event._

import kiv.communication._

object ErrorWindow {
	/**
	 * Being lazy, the image is scaled to 100 by 65 pixels only when the first ErrorWindow is
	 * built, and is then shared by every later one.
	 */
	private lazy val image = jkiv.GlobalProperties.errorimg.getScaledInstance(100, 65, Image.SCALE_SMOOTH)
}

class ErrorWindow(text: String) extends KivDialog("Error") {
  val msgArea = new jkiv.gui.util.MultiLineLabel(text)
  msgArea.setBackground("ErrorWindow.BG")
  msgArea.setForeground("ErrorWindow.FG")

  val message = new jkiv.gui.util.JKivScrollPane(msgArea)
  val icon = new JLabel(new ImageIcon(ErrorWindow.image))

  val okButton = new jkiv.gui.util.JKivButton("Okay")
  okButton.setDefaultCapable(true)
  okButton.addActionListener(new ActionListener() {
                               override def actionPerformed(e : ActionEvent) {
                                 ok()
                               }
                             })

  val options = new jkiv.gui.util.JKivPanel()
  options.setBackground("ErrorWindow.Button.Frame")
  options.add(okButton)

  // The content pane uses the button frame colour so that the area around the icon and message
  // matches the button panel.
  getContentPane.setBackground(jkiv.GlobalProperties.getColor("ErrorWindow.Button.Frame"))
  // The 5-pixel horizontal gap separates the icon in WEST from the message.
  getContentPane.setLayout(new BorderLayout(5, 0))
  getContentPane.add(icon, BorderLayout.WEST)
  getContentPane.add(message, BorderLayout.CENTER)
  getContentPane.add(options, BorderLayout.SOUTH)

  getRootPane.setDefaultButton(okButton)
  addWindowListener(new WindowAdapter {
                      override def windowClosing(e : WindowEvent){
                        ok()
                      }
                    });

  pack()
  setCenteredLocation()
  setVisible(true)
  okButton.requestFocus()

  def ok() {
    jkiv.KIVSystem.sendKIV(new ErrorOkCommand())
    close()
  }

}
