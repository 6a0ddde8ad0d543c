package jkiv.gui

import jkiv.{GlobalProperties, KIVSystem}
import jkiv.gui.util.SKivTextArea
import kiv.communication._
import kiv.util.globaloptions
import java.awt.{Color, Dimension, Font}
import javax.swing.ImageIcon

import scala.swing._
import scala.swing.event._

/**
 * Creates an Input dialog.
 * @param validate A function that validates the entered string
 *                 and returns the resulting value together with a message for the result area
 * @param stringify A function that returns a string representation of type T (e.g., through toString())
 * @param cancelReply A simple cancellation, e.g., reply(None)
 * @param reply A reply function that expects a T, e.g., reply(Ownchoicedialogcommand(Some(t: T)))
 * @param datalist A pair list of list entries (label, result-value)
 * @param isSingle Whether only a single list entry can be selected
 * @param label Descriptive label
 * @param thetitle Title of the dialog
 * @param okaybuts Okay button labels
 * @tparam T Type parameter of the resulting data
 */
class ButtonListWindow[T](validate: String => (T, String),
                     private val stringify: T => String,
                     private val cancelReply: () => Unit,
                     private val reply: (T, List[(T, Int)]) => Unit,
                     private val datalist: List[(String, T)],
                     private val isSingle: Boolean,
                     private val label: String,
                     private val thetitle: String,
                     okaybuts: scala.List[String]) extends Frame { main =>
  title = thetitle
  visible = true
  font = new Font("Georgia-plain", Font.PLAIN, 32)
  background = GlobalProperties.getColor("InputWindow.Button.Frame")

  import swing.ListView._

  val lemlist = new ListView[(String,T)] {
    enabled = true

    yLayoutAlignment = 0.0
    fixedCellHeight=15
    background = GlobalProperties.getColor("InputWindow.List.BG")
    border=Swing.EmptyBorder(3,3,3,3)
    selection.intervalMode =
      if(isSingle) {
        ListView.IntervalMode.Single
      } else {
        ListView.IntervalMode.MultiInterval
      }
    renderer = Renderer(_._1)
    font = new Font("Georgia-plain", Font.PLAIN, 14)
  }

  var pos = 0

  val nextbutton = new Button {
    contentAreaFilled=true
    enabled = true
    foreground = Color.black
    icon = new ImageIcon(getClass.getResource("/jkiv/images/go-next.png"))
    // Paging buttons appear only when the entries do not fit on one page.
    visible=(datalist.length > globaloptions.max_items_per_window)
  }
  val previousbutton = new Button {
    contentAreaFilled=true
    enabled = true
    foreground = Color.black
    icon = new ImageIcon(getClass.getResource("/jkiv/images/go-previous.png"))
    visible=(datalist.length > globaloptions.max_items_per_window)
  }

  val labelArea = new TextArea(label){
    columns = 11
    foreground=Color.black
    lineWrap=true
    background = GlobalProperties.getColor("InputWindow.Descrpt.BG")
    border=Swing.EmptyBorder(3,3,3,3)
    font = new Font("Georgia-bold", Font.PLAIN, 14)
  }

  val okayButtons = okaybuts.map(label => {
    new Button {
       text = label
       foreground = Color.black
       enabled = true
       font = new Font("Georgia-plain", Font.PLAIN, 14)
     }})

  val cancel = new Button{
    text = "Cancel"
    foreground = Color.black
    enabled = true
    font = new Font("Georgia-plain", Font.PLAIN, 14)
  }

  val resulttext = new TextArea{
    editable = false
    columns = 40
    visible = false
    lineWrap=true
    wordWrap=true
  }
  val theokaytxtarea = new SKivTextArea{
    editable = true
    columns = 10
    lineWrap = true
    wordWrap = true
    charWrap=false
    caret.position = 0
    focusable = true
    setShowMatching(true)
    listenTo(keys)
    font = new Font("Georgia-plain", Font.PLAIN, 14)
    border=Swing.EmptyBorder(3,3,3,3)
  }

  /**
   * The history is read once, when the window is built, so the combo box does not pick up later
   * entries.
   */
  val histlist = ButtonListWindow.history.getOrElse(thetitle, List())
  val histcombo = new ComboBox[String](histlist){
    enabled=true
    visible=true
    focusable=true
  }
  val butpanel = new FlowPanel {
    contents += previousbutton
    okayButtons.foreach(but => {
      contents+=but
    })
    contents += cancel
    contents += nextbutton
    background = GlobalProperties.getColor("InputWindow.Button.Frame")
  }
  contents = new BoxPanel(Orientation.Vertical)
  {
    contents+=labelArea
    contents+=new ScrollPane(lemlist)
    contents+=new ScrollPane(theokaytxtarea)
    contents+=histcombo
    contents+=new ScrollPane(resulttext)
    contents+=butpanel
    requestFocus
  }
  // Fills the first page and sets the paging buttons only after all components exist.
  datalist_elems

  listenTo(cancel)
  listenTo(lemlist.selection)
  listenTo(theokaytxtarea)
  listenTo(theokaytxtarea.keys)
  listenTo(resulttext)
  listenTo(previousbutton)
  listenTo(nextbutton)
  listenTo(histcombo.selection)
  listenTo(okayButtons :_*)
  preferredSize = new Dimension(500, 500)

  reactions += {
    // Typing '/' in the text area opens the symbol inputer on the underlying Swing component.
    case KeyTyped(_, '/', _,_) => {
      val s = jkiv.gui.inputer.SpeedKIVSymbolInputer.speed
      s.openSpeedInputer(theokaytxtarea.peer)
    }
    case ButtonClicked(`cancel`) => cancelReply(); main.close
    case WindowClosing(_) => cancelReply()
    // Every edit re-validates the text, so errors show while typing, and then matches brackets.
    case ValueChanged(`theokaytxtarea`) =>
      incrementalvalidation(theokaytxtarea.text)
      done
    case CaretUpdate(`theokaytxtarea`) =>
      incrementalvalidation(theokaytxtarea.text)
    // clicked closes the window, when validation succeeds, before updatehist runs. The history
    // still takes the typed text whether or not validation succeeded.
    case ButtonClicked(but) if okayButtons.contains(but) => {
      clicked
      updatehist
    }
    case ButtonClicked(`previousbutton`) => {
      pos -= globaloptions.max_items_per_window
      datalist_elems
    }
    case ButtonClicked(`nextbutton`) => {
      pos += globaloptions.max_items_per_window
      datalist_elems
    }
    case SelectionChanged(`lemlist`) => {
      stringoutput
    }
    case SelectionChanged(`histcombo`) => {
      theokaytxtarea.text=histcombo.selection.item
    }
    case EditDone(`theokaytxtarea`) => {
    }
  }

  def updatehist(): Unit = {
    val str = theokaytxtarea.text
    // Empty input is never added to the history.
    ButtonListWindow.history = if(str!="") ButtonListWindow.history.updated(thetitle, str::histlist) else ButtonListWindow.history
  }

  def done(): Unit = {
    theokaytxtarea.matchBrackets
  }

  def clicked(): Unit = {
    val okay_text = theokaytxtarea.text
    val validationError = incrementalvalidation(okay_text)
    println("blaa" + validationError)
    // The reply is sent, and the window closed, only when validation succeeds; after a failed
    // entry the window stays open for a correction.
    if (validationError==None) {
      val items = lemlist.selection.indices.map((x: Int) => (datalist(pos+x)._2,pos+x)).toList
      reply(validate(okay_text)._1, items)
      this.close
    } else {
      resulttext.text=okay_text
    }
  }

  /**
   * With several entries selected, the last selected one is shown in the text area, converted by
   * stringify.
   */
  def stringoutput(): Unit = {
    if(lemlist.selection.items.length<1) {
    } else {
      val lastSelected = lemlist.selection.items.last
      theokaytxtarea.text = stringify(lastSelected._2)
      theokaytxtarea.background = GlobalProperties.getColor("InputWindow.List.BG")
    }
  }

  def thetextareaaction(): Unit = {
    theokaytxtarea.append(histcombo.selection.item)
  }

  /**
   * Shows one page of datalist starting at pos and enables paging only where another page exists.
   * With max_items_per_window 10 and 25 entries: pos 0 shows entries 0-9 with previous disabled;
   * pos 20 shows 20-24 with next disabled because 30 >= 25.
   */
  def datalist_elems(): Unit = {
    val page = datalist.slice(pos, math.min(pos+globaloptions.max_items_per_window, datalist.length))
    val nonextp = pos+globaloptions.max_items_per_window>=datalist.length
    val noprevp = pos==0
    lemlist.listData = page
    previousbutton.enabled = !noprevp
    nextbutton.enabled=  !nonextp
  }

  /**
   * Returns None when validate succeeds and Some(message) when it throws. Only a failure makes the
   * result area visible, so a success message shows only after an earlier error has revealed it.
   */
  def incrementalvalidation(ownchoice: String): Option[String] = {
    try {
      val res = validate(ownchoice)
      if(res._2=="") {
        resulttext.text=""
      } else {
        resulttext.text=res._2
      }
      None
    } catch {
      // Must come before the plain KIVError case, since such an error is also a KIVError and would
      // otherwise lose its error list.
      case e:kiv.basic.KIVError with kiv.basic.WithErrorPos =>
        val str = e.errorstringlist.mkString("\n")
        println(str)
        resulttext.visible = true
        resulttext.text=str
        Some(str)
      case e:kiv.basic.KIVError =>
        val str = e.toString
        println(str)
        resulttext.visible = true
        resulttext.text=str
        Some(str)
      case e:Throwable =>
        val str = e.getMessage
        println("Error: "+str)
        resulttext.visible = true
        resulttext.text=str
        Some(str)
    }
  }
}

object ButtonListWindow {

  /**
   * Entry history per dialog title, newest first. It is shared by all windows of this kind and
   * held only in memory.
   */
  private var history: Map[String, List[String]] = Map.empty

  def main(args: Array[String]) {
    GlobalProperties.initStatic(true, true)
  }

  def OneChoice(title: String, label: String, buttonstrings: List[String], okaybuts: List[String]) = {
    val window = new ButtonListWindow[String](validate = (s: String) => (s,s),
      stringify = (s: String) => s,
      cancelReply = () => KIVSystem.sendKIV(OnechoiceDialogCommand(None)),
      datalist = (buttonstrings.map(x => (x, x))),
      isSingle = true,
      label = label,
      thetitle = title,
      reply = (ownitem: String, items: List[(String, Int)]) => {
        // Sends the value and index of the first selected entry, or None when none is selected.
        KIVSystem.sendKIV(OnechoiceDialogCommand(items.headOption))
      },
      okaybuts = okaybuts)
    // OneChoice uses identity validation and hides the text field. The reply is therefore built
    // from the list selection only.
    window.theokaytxtarea.enabled = false
    window.theokaytxtarea.visible=false
  }

  def More_Choices(title: String, label: String, buttonstrings: List[String], thethreebuts: List[String]) = {
    val window = new ButtonListWindow[String](validate = (s: String) => (s,s),
      stringify = (s: String) => s,
      cancelReply = () => KIVSystem.sendKIV(MoreChoicesDialogCommand(None)),
      datalist = (buttonstrings.map(x => (x, x))),
      isSingle = false,
      label = label,
      thetitle = title,
      reply = (ownitem: String, items: List[(String, Int)]) => {
        // Sends every selected value paired with its index.
        KIVSystem.sendKIV(MoreChoicesDialogCommand(Some(items)))
      },
      okaybuts = thethreebuts)
    window.theokaytxtarea.enabled = false
    window.theokaytxtarea.visible=false
  }

  def Ownchoice[T:scala.reflect.ClassTag](title: String, label: String, buttonpairs: List[(String, T)], thethreebuts: List[String], validate: String => (T,String), stringify: T => String) = {
    val window = new ButtonListWindow[T](
      validate = validate,
      stringify = stringify,
      cancelReply = () => KIVSystem.sendKIV(OwnchoiceDialogCommand(None)),
      datalist = buttonpairs,
      isSingle = false,
      label = label,
      thetitle = title,
      reply = (ownitem: T, items: List[(T, Int)]) => {
        // Only the validated text value is sent; the list selection is not part of the reply.
        KIVSystem.sendKIV(OwnchoiceDialogCommand(Some(ownitem)))
      },
      okaybuts = thethreebuts)
  }
}

case class clickEvent(e: Char) extends Event
