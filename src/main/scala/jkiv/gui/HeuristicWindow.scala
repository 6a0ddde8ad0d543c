/*
 * Shows a dialog where the user ticks heuristics in a "Select" pane of check boxes and orders the
 * ticked ones in an "Arrange" list. Ticking or unticking a box adds the name to, or removes it
 * from, the `selected` model, and the Remove, Up and Down buttons edit that same model.
 * `enableButtons` recomputes the button states after each change. OK and Apply send the current
 * order to KIV as a `WriteHeuristicResult`, while Cancel and closing the window send an empty
 * result and a `TransmitHeuristicsState`. The constructor statements at the end of the class
 * depend on the fields above them having been initialised first.
 */
package jkiv.gui

import jkiv.{GlobalProperties, KIVSystem}
import java.awt.event.{WindowEvent, WindowAdapter, ActionEvent, ActionListener}
import javax.swing.event.{ListSelectionEvent, ListSelectionListener}
import java.awt.{Component, BorderLayout}
import javax.swing._
import jkiv.gui.util._
import kiv.communication._

class HeuristicWindow(label: String,
                      heuristics: List[String], selectedStrings: List[String]) extends
        KivDialog("Heuristics",null,"HeuristicWindow.BG") {

  private def createHeuristicsGUI(theAvailable: List[String], theSelected: List[String]): JComponent = {
    val mainBox = JKivBox.createHorizontalJKivBox;
	mainBox.add(createAvailableGUI(theAvailable))
	mainBox.add(Box.createHorizontalStrut(3))
    mainBox.add(createSelectedGUI(theSelected))
	val mainPanel = new JKivPanel
	mainPanel.setBackground("HeuristicWindow.BG")
	mainPanel.setLayout(new BorderLayout)
	mainPanel.add(mainBox,BorderLayout.CENTER)	
	// This runs after both panes exist, because it needs `availableComponents`. `setSelected`
	// fires no ActionEvent, so ticking the boxes here does not add duplicates to the Arrange list.
	// Preselected names that have no check box are ignored.
	for (heuristic <- theSelected) {
      selectAvailable(heuristic);
	}
	mainPanel
  }

  private def createAvailableGUI(theAvailable: List[String]): JComponent = {
    available.clear
    for (heu <- theAvailable) {
      available.addElement(heu)
	}
    val availableBox = JKivBox.createVerticalJKivBox
	availableBox.setBackground("HeuristicWindow.Select.BG")
    // One listener serves every box and uses the box text as the heuristic name.
    val checkBoxListener : ActionListener = new ActionListener { 
	  	def actionPerformed(e : ActionEvent) {
		  	val checkBox = e.getSource().asInstanceOf[JCheckBox]
		  	if (checkBox.isSelected) {
		  		addSelected(checkBox.getText)
		  	}
		  	else {
		  		removeSelected(checkBox.getText)
		  	}
		  	enableButtons
	  	}
  	}
    var i = 0;
    while (i < theAvailable.size) {
      val checkBox = new JKivCheckBox(theAvailable(i))
      checkBox.setBackground("HeuristicWindow.Select.BG")
      checkBox.setForeground("HeuristicWindow.Select.FG")
      checkBox.addActionListener(checkBoxListener)
      availableBox.add(checkBox)
      i = i + 1
    }
    // Each position here matches the same index in `available`, because the boxes are added in
    // model order and the box holds nothing else. `selectAvailable` and `deselectAvailable` rely
    // on this.
    availableComponents = availableBox.getComponents
    val availableInnerPanel = new JKivPanel
    availableInnerPanel.setLayout(new BorderLayout)
    availableInnerPanel.setBackground("HeuristicWindow.Select.BG")
    availableInnerPanel.setBorder(BorderFactory.createEmptyBorder(0,3,0,3))
    availableInnerPanel.add(availableBox,BorderLayout.CENTER)
    val availablePanel = new JKivPanel
	availablePanel.setLayout(new BorderLayout)
	val titledBorder = BorderFactory.createTitledBorder(
	    		BorderFactory.createLineBorder(GlobalProperties.getColor("HeuristicWindow.Select.Frame.FG")),
	    		"Select")
	titledBorder.setTitleColor(GlobalProperties.getColor("HeuristicWindow.Select.Frame.FG"))
  	availablePanel.setBorder(titledBorder)
  	availablePanel.setBackground("HeuristicWindow.BG")
  	val scrollPane = new JKivScrollPane(availableInnerPanel)
  	availablePanel.add(scrollPane, BorderLayout.CENTER)
  	availablePanel
  }

  private def selectAvailable(heuname: String) {
    val index = available.indexOf(heuname)
    if(index >= 0) availableComponents(index).asInstanceOf[JCheckBox].setSelected(true)
  }
  
  private def deselectAvailable(heuristic: String) {
    val index = available.indexOf(heuristic)
    if(index >= 0) availableComponents(index).asInstanceOf[JCheckBox].setSelected(false)
  }


  // The name goes just below the highlighted row, or at the end if no row is highlighted. A name
  // already present is moved, not duplicated. Example: in [a,b,c] with row 2 highlighted, adding a
  // gives pos 3. Because a's old index 0 is below pos, pos drops to 2, so [b,c] becomes [b,c,a].
  private def addSelected(heuristic: String) {
    //Insert heuristics at selection or at end if selection is empty
    var pos = if (selectedList.isSelectionEmpty)
                selected.getSize
              else
                selectedList.getSelectedIndex+1
    // Remove, if already selected
    val oldIndex = selected.indexOf(heuristic)
    if(oldIndex != -1) {
      selected.removeElementAt(oldIndex)
      if(oldIndex < pos) pos -= 1
    }
    selected.add(pos,heuristic)
  }

  // The highlight stays at the same index and steps back one when that index is now past the end.
  // Example: in [a,b,c] with row 2 highlighted, removing c leaves a size of 2, so row 1 is
  // highlighted.
  private def removeSelected(heuristic: String) {
    val curSelected = selectedList.getSelectedIndex
    val index = selected.indexOf(heuristic)
    if(index != -1)
      selected.removeElementAt(index)
    if(curSelected >= selected.getSize) {
      selectedList.setSelectedIndex(curSelected-1)
    } else {
      selectedList.setSelectedIndex(curSelected)
    }
  }

  // Requires index >= 1, which the Up button's enabling rule ensures. The item swaps with its
  // predecessor and the highlight follows it.
  private def raiseSelected(index: Int) {
    val prevObj = selected.getElementAt(index-1)
    val selObj = selected.getElementAt(index)
    selected.set(index-1,selObj)
    selected.set(index,prevObj)
    selectedList.setSelectedIndex(index-1)
  }

  // Requires index+1 < size, which the Down button's enabling rule ensures.
  private def lowerSelected(index: Int) {
    val selObj = selected.getElementAt(index)
    val nextObj = selected.getElementAt(index+1)
    selected.set(index,nextObj)
    selected.set(index+1,selObj)
    selectedList.setSelectedIndex(index+1)
  }

  // Copies the Arrange model in display order, which is the order sent to KIV.
  private def getSelectedHeuristics(): List[String] = {
    val result = new scala.collection.mutable.ListBuffer[String]
    var i = 0
    while(i < selected.size) {
      result += selected.elementAt(i)
      i = i+1
    }
    result.toList
  }

  // Heuristic names in check-box order, used to map a name to its box.
  private val available = new DefaultListModel[String]
  // The ordered heuristics that the user is building, shared by the list view and every edit
  // method.
  private val selected = new DefaultListModel[String]
  // This stays null until `createAvailableGUI` runs.
  private var availableComponents: Array[Component] = null
  private val selectedList : JKivList[String] = new MultiLineList[String](selected)
  private val remove: JButton = new JKivButton("Remove")
  private val up: JButton = new JKivButton("Up")
  private val down: JButton = new JKivButton("Down")

  // Remove needs any highlighted row. Up and Down need exactly one highlighted row that is not
  // already first or last. Example: with four rows and row 0 alone highlighted, Up is off and Down
  // is on. With rows 1 and 2 highlighted, only Remove is on.
  private def enableButtons() {
    val maxSelectedIndex = selectedList.getMaxSelectionIndex
    val minSelectedIndex = selectedList.getMinSelectionIndex
    remove.setEnabled(minSelectedIndex != -1)
    up.setEnabled(minSelectedIndex > 0 && minSelectedIndex == maxSelectedIndex)
    down.setEnabled(maxSelectedIndex != -1 &&
                    maxSelectedIndex+1 < selected.getSize &&
                    maxSelectedIndex == minSelectedIndex)
  }

  private def createSelectedGUI(theSelected: List[String]): JComponent = {
    selected.clear
    for (sel <- theSelected)
      selected.addElement(sel)
    selectedList.setFont("KIV")
    selectedList.setBackground("HeuristicWindow.Arrange.BG")
    selectedList.setForeground("HeuristicWindow.Arrange.FG")
    selectedList.setSelectionBackground("HeuristicWindow.Arrange.Slct.BG")
    selectedList.setSelectionForeground("HeuristicWindow.Arrange.Slct.FG")
    selectedList.setVisibleRowCount(1000)
    // A prototype value makes the list size its cells from this text instead of measuring every
    // entry.
    selectedList.setPrototypeCellValue("after simplify java stuff")
    selectedList.addListSelectionListener(new ListSelectionListener
      { def valueChanged(e: ListSelectionEvent) { enableButtons }})
    remove.addActionListener(new ActionListener
      { def actionPerformed(e: ActionEvent) {
          // The values are captured before any removal, so each removal by name still works while
          // indexes shift. Unticking the matching box fires no ActionEvent, so the entry is not
          // removed a second time.
          val heuristics = selectedList.getSelectedValuesList
          var i = 0
          while(i < heuristics.size) {
            removeSelected(heuristics.get(i))
            deselectAvailable(heuristics.get(i))
            i += 1
          }
          enableButtons
        }})
    up.addActionListener(new ActionListener
      { def actionPerformed(e: ActionEvent) { raiseSelected(selectedList.getSelectedIndex); enableButtons } })
    down.addActionListener(new ActionListener
      { def actionPerformed(e: ActionEvent) { lowerSelected(selectedList.getSelectedIndex); enableButtons } })
    val buttons = new JKivPanel;
    buttons.add(remove)
    buttons.add(up)
    buttons.add(down)
    buttons.setBackground("HeuristicWindow.Arrange.Frame.BG")
    val selectedBox = Box.createVerticalBox
    selectedBox.add(new JKivScrollPane(selectedList))
    selectedBox.add(Box.createVerticalStrut(3))
    selectedBox.add(buttons)
    val selectedPanel = new JKivPanel
    selectedPanel.setLayout(new BorderLayout)
    val titledBorder = BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(GlobalProperties.getColor("HeuristicWindow.Arrange.Frame.FG")),
                "Arrange")
    titledBorder.setTitleColor(GlobalProperties.getColor("HeuristicWindow.Arrange.Frame.FG"))
    selectedPanel.setBorder(titledBorder)
    selectedPanel.setBackground("HeuristicWindow.BG");
    selectedPanel.add(selectedBox,BorderLayout.CENTER)
    enableButtons
    selectedPanel
  }

  override protected[gui] def okay() {
    // Sends the current order and closes the dialog. Apply does the same without closing.
    KIVSystem.sendKIV(new WriteHeuristicResult(getSelectedHeuristics))
    close()
  }

  override protected def apply() {
    KIVSystem.sendKIV(new WriteHeuristicResult(getSelectedHeuristics));
  }

  override protected[gui] def cancel() {
    // Sends an empty result instead of the edited list, then asks KIV to transmit the heuristics
    // state.
    KIVSystem.sendKIV(new WriteHeuristicResult)
    KIVSystem.sendKIV(new TransmitHeuristicsState())
    close()
  }

  // These statements run after the field initialisers above, so the models, list and buttons
  // already exist when the panes are built.
  addLabel(label)

  getContentPane.add(createHeuristicsGUI(heuristics, selectedStrings))
  addOkayApplyCancel("HeuristicWindow.BG")
  // Closing does nothing by default, so the window listener can route the close through `cancel`
  // and its messages are still sent.
  setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
  this addWindowListener (new WindowAdapter
    { override def windowClosing(e: WindowEvent) { cancel() }} )
  pack
  setCenteredLocation
  setVisible(true)
}
