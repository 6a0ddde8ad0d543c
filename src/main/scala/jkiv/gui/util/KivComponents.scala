/*
 * Thin Swing subclasses for the dialogs. Those mixing in KivColors, and JKivList, also take a
 * settings name for a colour or font. GlobalProperties resolves the name, and an unloaded one
 * yields null, which leaves Swing's default.
 */
package jkiv.gui.util

import java.awt.LayoutManager
import javax.swing._

import jkiv.GlobalProperties

/** Colours given by their settings name, looked up through GlobalProperties. */
trait KivColors extends JComponent {
  def setBackground(name: String) { setBackground(GlobalProperties.getColor(name)) }
  def setForeground(name: String) { setForeground(GlobalProperties.getColor(name)) }
}

class JKivButton(text: String) extends JButton(text)

class JKivScrollPane(view: java.awt.Component) extends JScrollPane(view)

class JKivCheckBox(text: String) extends JCheckBox(text) with KivColors

class JKivPanel extends JPanel with KivColors

/**
 * axis is a BoxLayout axis constant; the companion's two factories supply X_AXIS or Y_AXIS.
 */
class JKivBox(axis: Int) extends JKivPanel {
  setLayout(new BoxLayout(this, axis))
}

object JKivBox {
  def createHorizontalJKivBox = new JKivBox(BoxLayout.X_AXIS)
  def createVerticalJKivBox = new JKivBox(BoxLayout.Y_AXIS)
}

/** Read-only text, wrapped at words. */
class KivLabel(text: String) extends JTextArea(text) {
  // Wrapping at words lets a long message fit the dialog's width instead of scrolling sideways.
  setEditable(false)
  setLineWrap(true)
  setWrapStyleWord(true)
}

class MultiLineLabel(text: String) extends JTextArea(text) with KivColors {
  /**
   * Replaces the whole text; the name does not mean a new Swing Document.
   */
  def setDocument(text: String) { setText(text) }
}

class JKivList[T](model: ListModel[T]) extends JList[T](model) with KivColors {
  def setFont(name: String) { setFont(GlobalProperties.getFont(name)) }
  def setSelectionBackground(name: String) { setSelectionBackground(GlobalProperties.getColor(name)) }
  def setSelectionForeground(name: String) { setSelectionForeground(GlobalProperties.getColor(name)) }
}

class MultiLineList[T](model: ListModel[T]) extends JKivList[T](model)
