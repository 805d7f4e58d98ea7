/*
 * Builds a panel that shows an automaton in an edit canvas above a read-only message log, with
 * toolbar buttons and an interval field that drive an AutomatonController. Button clicks reach the
 * controller's step, stage, start and stop calls through actionPerformed, and Play and Pause swap
 * which buttons are enabled. Edits to the interval field reach the controller through this panel's
 * document listener, and the controller's messages come back into the MessagePane in the lower
 * half of a split pane.
 */
package goal.gui.editor;

import goal.gui.MessageListener;
import goal.gui.Styles;
import goal.util.AutomatonController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyledDocument;

import welvomex.gui.SplitPaneFactory;
import welvomex.gui.editor.EditCanvas;
import welvomex.gui.editor.Editable;
import welvomex.gui.editor.ToolBar;
import welvomex.gui.environment.Environment;
import welvomex.gui.viewer.AutomatonDrawer;

/**
 * <p>
 * This class opens editor pane 
 * </p>
 */
public class ControlEditorPane extends JPanel implements ActionListener, DocumentListener, Editable {

	private static final long serialVersionUID = -2417573028547498526L;
	private AutomatonController c = null;
	
	private JButton next_step = null;
	private JButton next_stage = null;
	private JButton play = null;
	private JButton pause = null;	
	private IntegerTextField interval = null;
	private Environment environment = null;
	private AutomatonDrawer drawer = null;
	
	/**
	 * Opens an editor with step and play controls.
	 * @param c automaton controller
	 */
	public ControlEditorPane(Environment env, AutomatonController c, AutomatonDrawer drawer) {
		this.c = c;
		this.environment = env;		
		this.drawer = drawer;
		
		EditCanvas editor = new EditCanvas(drawer);
		ToolBar bar = new ToolBar(editor, editor.getDrawer());
		// With false, DefaultToolBox leaves out the state, transition and delete tools whenever
		// the drawn automaton is an Automaton.
		bar.addToolBox(new DefaultToolBox(false));
		
		bar.addSeparator();				
		
		bar.add(next_step = createButton("/ICON/next_step.gif", "Next step"));
		bar.add(next_stage = createButton("/ICON/next_stage.gif", "Next stage"));
		bar.add(play = createButton("/ICON/start.gif", "Play"));
		bar.add(pause = createButton("/ICON/stop.gif", "Pause"));
		// Pause starts disabled; actionPerformed keeps it enabled exactly when the other three
		// buttons are disabled.
		pause.setEnabled(false);
		
		bar.addSeparator();
		
		JLabel label = new JLabel("Interval: ");
		// The field starts with the controller's current interval, and its IntegerDocument filters
		// every later edit.
		this.interval = new IntegerTextField(c.getInterval(), 1);
		
		if(interval == null) {
			System.out.println("NULL!");
		}
		if(interval.getDocument() == null) {
			System.out.println("Doc NULL!");
		}
		
		// The listener is added after the starting text is in place, so building the field does
		// not call setInterval.
		this.interval.getDocument().addDocumentListener(this);
		this.interval.setMaximumSize(new Dimension(50, 30));
		bar.add(label);
		bar.add(this.interval);
		bar.add(new JLabel(" second(s)"));		
		editor.setToolBar(bar);
		
		JPanel autPane = new JPanel();
		autPane.setLayout(new BorderLayout());
		autPane.add(new JScrollPane(editor, 
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
		autPane.add(bar, BorderLayout.NORTH);
		
		MessagePane msgpane = new MessagePane();
		c.addMessageListener(msgpane);
		JScrollPane lower = new JScrollPane(msgpane);
		
		JSplitPane split = SplitPaneFactory.createSplit(env, false, 0.6, autPane, lower);
				
		this.setLayout(new BorderLayout());
		this.add(split, BorderLayout.CENTER);
	}
	
	private JButton createButton(String iconpath, String tooltip) {
		JButton b = new JButton(new ImageIcon(this.getClass().getResource(iconpath)));
		b.addActionListener(this);
		b.setToolTipText(tooltip);
		return b;
	}
	
	/**
	 * Matches the source by reference to the four buttons; Play disables step, stage and play
	 * before starting, and Pause re-enables them before stopping.
	 */
	public void actionPerformed(ActionEvent ae) {
		if(c == null) return;
		
		Object obj = ae.getSource();
		if(obj == next_step) {
			c.nextStep();
		} else if(obj == next_stage) {
			c.nextStage();
		} else if(obj == play) {
			next_step.setEnabled(false);
			next_stage.setEnabled(false);
			play.setEnabled(false);
			pause.setEnabled(true);
			c.start();
		} else if(obj == pause) {
			next_step.setEnabled(true);
			next_stage.setEnabled(true);
			play.setEnabled(true);
			pause.setEnabled(false);
			c.stop();
		}
	}

	/**
	 * Pushes the value only when the whole text parses, so a transient entry such as a lone "-"
	 * leaves the controller's interval unchanged.
	 */
	private void updateInterval() {
		if(this.interval.hasIntegerText()) {
			c.setInterval(this.interval.getValue());
		}
	}
	
	public void changedUpdate(DocumentEvent de) {}

	public void insertUpdate(DocumentEvent de) {
		updateInterval();
	}

	public void removeUpdate(DocumentEvent de) {
		updateInterval();
	}
	
	public AutomatonDrawer getDrawer() {
		return this.drawer;
	}
	
	class IntegerTextField extends JTextField {
		private static final long serialVersionUID = 8308056873117494574L;
		
		public IntegerTextField(int defval, int size) {
			super("" + defval, size);
		}
		
		/**
		 * JTextField's constructor calls this before it sets the starting text, so even the
		 * initial value goes through IntegerDocument.
		 */
		protected Document createDefaultModel() {
			return new IntegerDocument();
		}
		
		/**
		 * Reports false for any text Integer.parseInt rejects, such as "-".
		 */
		private boolean hasIntegerText() {
			try {
				Integer.parseInt(getText());
				return true;
			} catch(NumberFormatException e) {
				return false;
			} catch(NullPointerException e) {
				return false;
			}			
		}
		
		/**
		 * Returns 0 for text that does not parse, so callers check hasIntegerText first.
		 */
		public int getValue() {
			try {
				return Integer.parseInt(getText());
			} catch(NumberFormatException e) {
				return 0;
			} catch(NullPointerException e) {
				return 0;
			}
		}
		
	}
	
	class IntegerDocument extends PlainDocument {		
		private static final long serialVersionUID = 4905195727193981049L;

		/**
		 * An insertion is kept only if the resulting text followed by "0" parses as an int; the
		 * trailing zero lets a partial entry like "-" through (tested as "-0"). Letters are
		 * refused: inserting "a" into "12" at offset 1 tests "1a20", which fails, so the insertion
		 * is silently dropped.
		 */
		public void insertString(int offs, String text, AttributeSet attributes) 
			throws BadLocationException {
			
			if(text == null) return;
			String oldString = getText(0, getLength());
			// Once the field holds more than four characters, further insertions are ignored,
			// which stops character-by-character typing at five.
			if(oldString.length() > 4) return;
			
			String newString =  oldString.substring(0, offs) 
				+ text + oldString.substring(offs);
			
			try {				
				Integer.parseInt(newString + "0");
				super.insertString(offs, text, attributes);
			} catch(NumberFormatException e) {}			
		}
		
		/**
		 * A replacement that both removes and inserts is checked as a whole first, so selecting
		 * all of "5" and typing "8" works. It uses super.remove because this class's remove would
		 * refuse to empty the field, and insertString then applies its own checks.
		 */
		public void replace(int offs, int len, String text, AttributeSet attrs) throws BadLocationException {
			if(len > 0 && text != null && text.length() > 0) {
				String old_str = getText(0, getLength());
				try {
					Integer.parseInt(old_str.substring(0, offs) + text + old_str.substring(offs + len) + "0");
					super.remove(offs, len);
					insertString(offs, text, attrs);
				} catch(NumberFormatException e) {}
				return;
			}
			super.replace(offs, len, text, attrs);
		}
		
		/**
		 * A deletion that would leave the field empty is ignored, so deleting the last remaining
		 * character has no effect.
		 */
		public void remove(int offs, int len) throws BadLocationException {
			String old_str = getText(0, getLength());
			String new_str = old_str.substring(0, offs) + old_str.substring(offs + len);
			if(!new_str.equals("")) {
				super.remove(offs, len);
			}
		}
	}

	@Override
	public String getDescription() {		
		return "";
	}

	@Override
	public Object getEditObject() {
		return c.getAutomaton();
	}
	
	public Environment getEnvironment() { return this.environment; }
	
	class MessagePane extends JTextPane implements MessageListener{
		
		private static final long serialVersionUID = 1353232754351768364L;

		public MessagePane() {
			super();
			setEditable(false);
		}
		
		@Override
		public void appendMessage(String msg) {
			appendMessage(msg, Styles.DEFAULT);
		}

		@Override
		public void appendMessage(String msg, AttributeSet style) {
			StyledDocument doc = getStyledDocument();
			try {
				// The message goes at the end with no added line break, and the caret then moves
				// to the end so the view follows the newest text.
				doc.insertString(doc.getLength(), msg, style);
			} catch (BadLocationException e) {				
				e.printStackTrace();
			}
			setCaretPosition(doc.getLength());
		}
	}
}
