/*
 * Hosts a stepwise complementation inside an environment frame: it takes the active editor pane,
 * hands it and its automaton to a ComplementOMAController, and adds Do Stage, Do All and Export
 * buttons to that pane's toolbar. The two labels show the controller's stage messages, and
 * getEditObject and setEditObject go through the editor pane, which is where the controller reads
 * and writes the automaton.
 */
package goal.gui.complement;

import goal.automata.Automaton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.gui.editor.Editable;
import welvomex.gui.editor.EditorPane;
import welvomex.gui.environment.AutomatonEnvironment;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * An environment pane for the complementation of omega automata.
 */
public class ComplementPane extends JPanel implements Editable {

	private static final long serialVersionUID = -7737478448471669009L;
	AutomatonEnvironment environment;
	EnvironmentFrame frame;
	
	// The complementation methods
	public static enum MethodType {safra, piterman, waa, wapa, ms, modSafra};
	MethodType method;
	
	JLabel mainLabel = new JLabel();
	JLabel detailLabel = new JLabel();
	
	private ComplementOMAController controller;
	private EditorPane ep;
	
	public Object getEditObject() {
		return ep.getEditObject();
	}
	
	public void setEditObject(WELVOMEXAutomaton a) {
		ep.setEditObject(a);
	}

	public String getDescription() {
		return "";
	}

	public ComplementPane(EnvironmentFrame frm, AutomatonEnvironment env){
		this(frm, env, MethodType.safra);
	}
	
	/**
	 * Constructs the complementation pane.
	 * @param frm an <CODE>EnvironmentFrame</CODE>
	 * @param env an <CODE>AutomatonEnvironment</CODE>
	 */
	public ComplementPane(EnvironmentFrame frm, AutomatonEnvironment env, MethodType method){
		frame = frm;
		this.method = method;
		environment = env; // automata editor environment
		setLayout(new BorderLayout());
		// Clears the frame's menus, leaving the toolbar actions.
		frame.getJMenuBar().removeAll();
		
		JPanel labels = new JPanel(new BorderLayout());
		labels.add(mainLabel, BorderLayout.NORTH);
		mainLabel.setText(" ");
		labels.add(detailLabel, BorderLayout.SOUTH);
		detailLabel.setText(" ");
		add(labels, BorderLayout.NORTH);
		
		// ep must be set before the controller is built, because its constructor reads the
		// automaton back through getEditObject, which delegates to ep.
		ep = (EditorPane) env.getActive();
		controller = new ComplementOMAController(this, (Automaton) ep.getEditObject(), this.method, ep);
		// Runs the first stage, which only sets the labels.
		controller.initial();
		
		JToolBar bar = ep.getToolBar();
		bar.addSeparator();
		// Field initialisers run before this constructor body, so the action fields are already
		// non-null here.
		bar.add(doStepAction);
		bar.add(doAllAction);
		bar.add(exportAction);

		add(ep, BorderLayout.CENTER);
	}
	
	/**
	 * Replaces only the pane used by getEditObject and setEditObject; the buttons remain on the
	 * old pane's toolbar.
	 */
	public void setEditorPane(EditorPane ep){
		this.ep = ep;
	}
	
	AbstractAction doStepAction = new AbstractAction("Do Stage"){

		private static final long serialVersionUID = -6083562571151035249L;

		public void actionPerformed(ActionEvent arg0) {
			controller.completeStep();
		}
	};
	
	AbstractAction doAllAction = new AbstractAction("Do All"){

		private static final long serialVersionUID = -1389452914791236899L;

		public void actionPerformed(ActionEvent arg0) {
			controller.completeAll();
		}
	};
	
	/**
	 * The returned automaton is dropped here; with a pane the controller has already opened it in
	 * a new frame.
	 */
	AbstractAction exportAction = new AbstractAction("Export"){

		private static final long serialVersionUID = 655035285501799411L;

		public void actionPerformed(ActionEvent arg0) {
			controller.export();
		}
	};

}
