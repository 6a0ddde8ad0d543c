/*
 * Base dialog for subclasses that call addLabel and the addOkay, addOkayCancel,
 * addOkayApplyCancel, addYesNo or addYesNoCancel helpers and override the hook methods okay,
 * apply, cancel, yes, no and error, which do nothing here. addLabel and createButtonPanel each
 * wrap the current content pane in a new panel the first time they run. getContentPane keeps
 * returning the pane captured at construction, so subclasses add their widgets there whatever
 * wrapping has happened. The okay, apply, yes and no buttons run the focused text field's
 * InputVerifier before calling their hook; cancel skips that check.
 */
package jkiv.gui

import java.awt._
import java.awt.event._
import javax.swing._
import javax.swing.text.JTextComponent

import jkiv.GlobalProperties
import jkiv.gui.util._

class KivDialog(title: String,
                val owner: JFrame = null,
                val labelPanelBGName: String = null)
  extends StickingDialog(title) {

  protected var applyButton: JKivButton = null
  protected var cancelButton: JKivButton = null
  protected var okayButton: JKivButton = null

  /**
   * The content pane as it was before addLabel or createButtonPanel wrapped it; set once during
   * construction.
   */
  private var origContentPane: Container = _

  protected var labelArea: KivLabel = _
  protected var buttonPanel: JKivPanel = _

  setIconImage(GlobalProperties.iconimg)

  // super is needed here because the overridden getContentPane would return this still-unset
  // field.
  origContentPane = super.getContentPane
  labelArea = null
  buttonPanel = null

  def getKivOwner() : JFrame ={ owner}

  def close() { dispose() }

  // Always the original content pane, not the panels wrapped around it
  override def getContentPane(): Container = origContentPane

  /**
   * Runs only once; a second call keeps the first label. Called before createButtonPanel, the
   * label box ends up inside the button layout's centre; called after it, the button layout sits
   * under the label.
   */
  protected def addLabel(label: String) {
    if(labelArea == null) {

      labelArea = new KivLabel(label)
      val labelScroll = new JKivScrollPane(labelArea)

      // Gives a label of one or two lines a minimum height of its preferred height plus 4, so the
      // vertical BoxLayout cannot squeeze it away.
      if (labelArea.getLineCount <= 2) {
        labelScroll.setMinimumSize(new Dimension(0, labelArea.getPreferredSize.height + 4))
      }
      val labelPanel = new JKivPanel()
      labelPanel.setLayout(new BorderLayout())

      // Without a colour name from the constructor, this default name gives both the matte border
      // and the box background.
      val bgName = if (labelPanelBGName != null) labelPanelBGName else "InputWindow.Descrpt.Frame"
      val bg = GlobalProperties.getColor(bgName)
      labelPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, bg))

      labelPanel.add(labelScroll, BorderLayout.CENTER)

      val contentBox = new JKivPanel
      contentBox.setLayout(new BoxLayout(contentBox, BoxLayout.Y_AXIS))
      contentBox.setBackground(bgName)
      contentBox.add(labelPanel)
      // super.getContentPane is the current pane, which may already be wrapped, not necessarily
      // origContentPane.
      contentBox.add(super.getContentPane)
      setContentPane(contentBox)
    }
  }

  /**
   * The first call moves the current pane to the centre and puts the button panel below it. Later
   * calls only empty the existing panel, so another addX call replaces the buttons instead of
   * adding more.
   */
  protected def createButtonPanel(): JKivPanel = {
    if(buttonPanel == null) {
      buttonPanel = new JKivPanel()
      val newContentPane = new JKivPanel()
      newContentPane.setLayout(new BorderLayout())
      newContentPane.add(super.getContentPane, BorderLayout.CENTER)
      newContentPane.add(buttonPanel, BorderLayout.SOUTH)
      setContentPane(newContentPane)
    }
    else {
      buttonPanel.removeAll()
    }
    buttonPanel
  }

  protected def addOkay(okay: String) {
    createButtonPanel()
    okayButton = createOkayButton(okay)
    buttonPanel.add(okayButton)
    // Enter in the dialog now triggers this button, so it goes through the verification path in
    // KivButtonActionListener.
    getRootPane.setDefaultButton(okayButton)
  }

  /**
   * The colour is set after addOkay because only then does buttonPanel exist.
   */
  protected def addOkay(okay: String, color: Color) {
    addOkay(okay)
    buttonPanel.setBackground(color)
  }

  protected def addOkay() { addOkay("Okay") }

  protected def addOkay(color: Color) { addOkay("Okay", color) }

  protected def addOkayCancel(okay: String, cancel: String) {
    createButtonPanel()
    okayButton = createOkayButton(okay)
    buttonPanel.add(okayButton)
    cancelButton = createCancelButton(cancel)
    buttonPanel.add(cancelButton)
    getRootPane.setDefaultButton(okayButton)
  }

  protected def addOkayCancel(okay: String, cancel: String, colorName: String) {
    addOkayCancel(okay, cancel)
    buttonPanel.setBackground(colorName)
  }

  protected def addOkayCancel() { addOkayCancel("Okay", "Cancel") }

  protected def addOkayCancel(colorName: String) { addOkayCancel("Okay", "Cancel", colorName) }

  protected def addOkayApplyCancel(okay: String,
                                   apply: String,
                                   cancel: String) {
    createButtonPanel()
    okayButton = createOkayButton(okay)
    buttonPanel.add(okayButton)
    applyButton = createApplyButton(apply)
    buttonPanel.add(applyButton)
    cancelButton = createCancelButton(cancel)
    buttonPanel.add(cancelButton)
    getRootPane.setDefaultButton(okayButton)
  }

  protected def addOkayApplyCancel(okay: String,
                                   apply: String,
                                   cancel: String,
                                   colorName: String) {
    addOkayApplyCancel(okay, apply, cancel)
    buttonPanel.setBackground(colorName)
  }

  protected def addOkayApplyCancel() { addOkayApplyCancel("Okay", "Apply", "Cancel") }

  protected def addOkayApplyCancel(colorName: String) {
    addOkayApplyCancel("Okay", "Apply", "Cancel", colorName)
  }

  /**
   * Hook called when the focused field's InputVerifier rejects its text; it does nothing unless
   * overridden.
   */
  protected def error(errmsg: String) {}
  
  // When the button is triggered without focus, the focused text input is verified first
  protected  abstract class KivButtonActionListener extends ActionListener {
    /**
     * Action the subclass runs once the verification check passes or is skipped.
     */
    protected def doSomething() : Unit
    def actionPerformed(e: ActionEvent) {
      // A focused button already ran the verifier when focus moved to it, through
      // setVerifyInputWhenFocusTarget(true). A button fired by Enter as default button, while a
      // text field keeps focus, did not, so the check is done here.
      if (!e.getSource.asInstanceOf[JButton].hasFocus) {
        val c: Component = KivDialog.this.getFocusOwner
        var jtc: JTextComponent = null
        if (c != null && c.isInstanceOf[JTextComponent]) jtc = c.asInstanceOf[JTextComponent]
        // A focus owner that is not a text component, or a read-only one, is not checked.
        if (jtc != null && jtc.isEditable) {
          val in: InputVerifier = jtc.getInputVerifier
          if (in != null && !in.verify(jtc)) {
            error("Your input contains invalid characters (like \", ...).\nPlease correct it.")

          } else {
            doSomething()
          }
        } else {
          doSomething()
        }
      } else {
        doSomething()
      }
    }
  }

  protected def createOkayButton(okayString: String): JKivButton  = {
    val okayButton = new JKivButton(okayString)
    okayButton.setDefaultCapable(true)
    okayButton.setVerifyInputWhenFocusTarget(true)
    okayButton.addActionListener(new KivButtonActionListener() {
      protected def doSomething() { okay() }
    })
    okayButton
  }

  protected def okay() {}

  protected def createApplyButton(applyString: String): JKivButton = {
    val applyButton = new JKivButton(applyString)
    applyButton.setVerifyInputWhenFocusTarget(true)
    applyButton.addActionListener(new KivButtonActionListener() {
      protected def doSomething() { apply() }
    })
    applyButton
  }

  protected def apply() {}

  /**
   * Verification is off on focus and the listener is a plain ActionListener, so an invalid field
   * never blocks Cancel.
   */
  def createCancelButton(cancelString: String): JKivButton = {
    val cancelButton = new JKivButton(cancelString)
    cancelButton.setVerifyInputWhenFocusTarget(false)
    cancelButton.addActionListener(new ActionListener() {
      def actionPerformed(e: ActionEvent) { cancel() }
    })
    cancelButton
  }

  protected def cancel() {}

  /**
   * Unlike the okay buttons, the Yes and No buttons are kept in no field, so only the buttons'
   * listeners reach them.
   */
  protected def addYesNo(yes: String, no: String) {
    createButtonPanel()
    val yesButton = createYesButton(yes)
    buttonPanel.add(yesButton)
    buttonPanel.add(createNoButton(no))
    getRootPane.setDefaultButton(yesButton)
  }

  protected def addYesNo() { addYesNo("Yes", "No") }

  protected def addYesNo(colorName: String) {
    addYesNo()
    buttonPanel.setBackground(colorName)
  }

  protected def addYesNoCancel(yes: String, no: String, cancel: String) {
    createButtonPanel()
    val yesButton = createYesButton(yes)
    buttonPanel.add(yesButton)
    buttonPanel.add(createNoButton(no))
    buttonPanel.add(createCancelButton(cancel))
    getRootPane.setDefaultButton(yesButton)
  }

  protected def addYesNoCancel() { addYesNoCancel("Yes", "No", "Cancel") }

  protected def addYesNoCancel(color: String) {
    addYesNoCancel()
    buttonPanel.setBackground(color)
  }

  protected def createYesButton(yesString: String): JButton = {
    val yesButton = new JKivButton(yesString)
    yesButton.setVerifyInputWhenFocusTarget(true)
    yesButton.addActionListener(new KivButtonActionListener() {
      protected def doSomething() { yes() }
    })
    yesButton
  }

  protected def yes() {}

  protected def createNoButton(noString: String): JButton = {
    val noButton = new JKivButton(noString)
    noButton.setVerifyInputWhenFocusTarget(true)
    noButton.addActionListener(new KivButtonActionListener() {
      protected def doSomething() { no() }
    })
    noButton
  }

  protected def no() {}
}
