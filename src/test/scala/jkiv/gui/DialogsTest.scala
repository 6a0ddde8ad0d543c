/*
 * Drives the Swing dialogs by clicking, typing and closing, and checks which commands each one
 * sends and whether it is still showing. Swing work goes through edt, and received drains the
 * command queue, so each assertion sees only what the steps since the last drain sent. init drains
 * leftovers before each test and closeAll disposes every showing window after it.
 */
package jkiv.gui

import java.awt.{Component, Container, Window}
import java.awt.event.{KeyEvent, WindowEvent}
import javax.swing._

import org.junit.Assert._
import org.junit.{After, Before, Test}

import jkiv.{GlobalProperties, KIVSystem}
import kiv.communication._
import kiv.util.globaloptions

class DialogsTest {
  /**
   * invokeAndWait blocks until f has run on the event thread, so a is set before a.get reads it.
   */
  def edt[A](f: => A): A = {
    var a: Option[A] = None
    SwingUtilities.invokeAndWait(() => a = Some(f))
    a.get
  }
  /**
   * Polls until the first empty answer, taking everything queued so far.
   */
  def received(): List[Command] = Iterator.continually(KIVSystem.receiveKIV(50)).takeWhile(_.isDefined).flatten.toList
  /**
   * Depth first, each container before its children.
   */
  def all(c: Component): List[Component] = c :: (c match {
    case c: Container => c.getComponents.toList.flatMap(all)
    case _ => Nil
  })
  def showing = Window.getWindows.toList.filter(_.isShowing)
  /**
   * Only showing dialogs and frames with exactly this title; head throws if there is none.
   */
  def window(title: String) = showing.collect { case w: JDialog if w.getTitle == title => w case w: JFrame if w.getTitle == title => w }.head
  def find[A](w: Component, p: PartialFunction[Component, A]) = all(w).collect(p)
  def button(w: Component, text: String) = find(w, { case b: AbstractButton if b.getText == text => b }).head
  def click(w: Component, text: String) = edt(button(w, text).doClick())
  /**
   * Goes through the window's own close handling, as a title-bar close does, not through dispose.
   */
  def closing(w: Window) = edt(w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)))

  @Before def init() { GlobalProperties.initStatic(true, true); received() }
  @After def closeAll() { edt(showing.foreach(_.dispose())) }

  /**
   * Each button sends its answer and hides the window; closing sends Cancel when cancelable and No
   * otherwise.
   */
  @Test def confirmAnswersAndCloses() {
    for ((cancelable, text, answer) <- List((true, "Yes", ConfirmYesCommand()), (false, "No", ConfirmNoCommand()),
                                          (true, "Cancel", ConfirmCancelCommand()))) {
      val w = edt(new ConfirmWindow(null, cancelable, "Sure?"))
      click(w, text)
      assertEquals(List(answer), received())
      assertFalse(w.isShowing)
    }
    closing(edt(new ConfirmWindow(null, true, "Sure?")))
    closing(edt(new ConfirmWindow(null, false, "Sure?")))
    assertEquals(List(ConfirmCancelCommand(), ConfirmNoCommand()), received())
  }

  @Test def displayClosesAndCloseAllClosesTheRest() {
    val w1 = edt(new DisplayWindow("Shown", "some text"))
    assertEquals("some text", w1.msgArea.getText)
    click(w1, "Close")
    assertFalse(w1.isShowing)
    val w2 = edt(new DisplayWindow("A", "a"))
    val w3 = edt(new DisplayWindow("B", "b"))
    // Closes every display window still showing, w2 and w3 alike.
    edt(DisplayWindow.closeAll())
    assertFalse(w2.isShowing || w3.isShowing)
  }

  @Test def errorOkaySends() {
    val w = edt(new ErrorWindow("It broke"))
    assertEquals("It broke", w.msgArea.getText)
    click(w, "Okay")
    // Closing sends the same ErrorOk answer as Okay.
    closing(edt(new ErrorWindow("Again")))
    assertEquals(List(ErrorOkCommand(), ErrorOkCommand()), received())
    assertFalse(w.isShowing)
  }

  @Test def editSequentParsesOrShowsTheError() {
    val w = edt(new EditSequent[Int]("Edit", "A number", 7, _.toInt, _.toString))
    val area = find(w, { case a: JTextArea if a.isEditable => a }).head
    assertEquals("7", area.getText)
    edt(area.setText("x1"))
    click(w, "Okay")
    // An unparsable text sends nothing, keeps the window open and shows the parse exception's
    // message.
    assertEquals(Nil, received())
    assertTrue(w.isShowing)
    assertTrue(find(w, { case a: JTextArea => a.getText }).exists(_.contains("For input string: \"x1\"")))
    edt(area.setText("12"))
    click(w, "Okay")
    assertEquals(List(EditSequentWindowResult(Some(12))), received())
    assertFalse(w.isShowing)
    // Closing without Okay sends None.
    closing(edt(new EditSequent[Int]("Edit", "A number", 7, _.toInt, _.toString)))
    assertEquals(List(EditSequentWindowResult(None)), received())
  }

  @Test def heuristicsArrangeAndAnswer() {
    val w = edt(new HeuristicWindow("Arrange", List("simp", "elim", "cut", "induction"), List("elim")))
    val list = find(w, { case l: JList[_] => l }).head
    click(w, "cut")
    click(w, "simp")
    // From elim, ticking cut and then simp appended them, giving elim, cut, simp; with elim
    // selected, induction goes in right after it.
    edt(list.setSelectedIndex(0))
    click(w, "induction")                              // at the selection
    click(w, "Apply")
    assertEquals(List(new WriteHeuristicResult(List("elim", "induction", "cut", "simp"))), received())
    // Now elim, induction, simp; Up on induction gives induction, elim, simp, Down on elim gives
    // induction, simp, elim, and Remove drops elim and unticks its box.
    click(w, "cut")                                    // untick
    edt(list.setSelectedIndex(1))
    click(w, "Up")
    edt(list.setSelectedIndex(1))
    click(w, "Down")
    edt(list.setSelectedIndex(2))
    click(w, "Remove")
    assertFalse(button(w, "elim").isSelected)
    click(w, "Okay")
    assertEquals(List(new WriteHeuristicResult(List("induction", "simp"))), received())
    assertFalse(w.isShowing)
    closing(edt(new HeuristicWindow("Arrange", List("simp"), Nil)))
    // Closing sends an empty result followed by TransmitHeuristicsState.
    assertEquals(List(new WriteHeuristicResult(), TransmitHeuristicsState()), received())
  }

  @Test def oneChoicePagesAndSendsTheSelectedEntry() {
    val entries = (1 to 13).map("lemma" + _).toList
    edt(ButtonListWindow.OneChoice("One", "Pick", entries, List("Use")))
    val w = window("One")
    val list = find(w, { case l: JList[_] => l }).head
    // 13 entries over pages of the global size, 10 by default: 10 here, 3 after next.
    assertEquals(globaloptions.max_items_per_window, list.getModel.getSize)
    val buttons = button(w, "Use").getParent.getComponents
    assertFalse(buttons.head.isEnabled)                // previous
    assertTrue(buttons.last.asInstanceOf[JButton].getIcon.getIconWidth > 0)
    edt(buttons.last.asInstanceOf[JButton].doClick())                        // next
    assertEquals(3, list.getModel.getSize)
    assertFalse(buttons.last.isEnabled)
    edt(list.setSelectedIndex(1))
    click(w, "Use")
    // Index 1 on the second page is global index 10 + 1 = 11, entry lemma12.
    assertEquals(List(OnechoiceDialogCommand(Some(("lemma12", 11)))), received())
    edt(ButtonListWindow.OneChoice("One", "Pick", entries, List("Use")))
    click(window("One"), "Use")                        // nothing selected
    edt(ButtonListWindow.OneChoice("One", "Pick", entries, List("Use")))
    click(window("One"), "Cancel")
    edt(ButtonListWindow.OneChoice("One", "Pick", entries, List("Use")))
    closing(window("One"))
    // Use with nothing selected, Cancel and closing each send None.
    assertEquals(List.fill(3)(OnechoiceDialogCommand(None)), received())
  }

  @Test def moreChoicesSendsEverySelectedEntry() {
    edt(ButtonListWindow.More_Choices("More", "Pick", List("a", "b", "c"), List("Use")))
    val w = window("More")
    edt(find(w, { case l: JList[_] => l }).head.setSelectedIndices(Array(0, 2)))
    click(w, "Use")
    val List(MoreChoicesDialogCommand(Some(chosen))) = received()
    // Each chosen entry comes with its index; the order is left open.
    assertEquals(Set(("a", 0), ("c", 2)), chosen.toSet)
  }

  @Test def ownchoiceValidatesRemembersAndInsertsSymbols() {
    def open() = {
      edt(ButtonListWindow.Ownchoice[Int]("Own", "A number", List(("one", 1), ("two", 2)), List("Use"),
        (s: String) => (s.toInt, ""), (i: Int) => i.toString))
      window("Own")
    }
    val w = open()
    // The second text area is the input, and the third shows its parse result as it changes,
    // without a click.
    val List(_, text, result) = find(w, { case a: JTextArea => a })
    edt(text.setText("1x"))
    assertEquals("For input string: \"1x\"", result.getText)
    click(w, "Use")
    assertEquals(Nil, received())
    assertTrue(w.isShowing)
    edt(find(w, { case l: JList[_] => l }).head.setSelectedIndex(1))
    // Choosing an entry prints its value into the input.
    assertEquals("2", text.getText)
    // Typing / opens a menu of symbols whose := item is inserted after the 2.
    edt(text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '/')))
    edt(showing.flatMap(find(_, { case m: JMenuItem if m.getText == ":=" => m })).head.doClick())
    assertEquals("2:=", text.getText)
    edt(text.setText("25"))
    click(w, "Use")
    assertEquals(List(OwnchoiceDialogCommand(Some(25))), received())
    val combo = find(open(), { case c: JComboBox[_] => c }).head
    // Reopening offers the last accepted input first.
    assertEquals("25", combo.getItemAt(0))
  }

  @Test def mainLoadsTheSettings() {
    ButtonListWindow.main(Array())
    // main loads the GUI settings, so this color is defined.
    assertNotNull(GlobalProperties.getColor("InputWindow.List.BG"))
  }
}
