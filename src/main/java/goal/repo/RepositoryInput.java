/*
 * Dialog that lets a user add an automaton file to the user repository after checking it against a
 * QPTL formula. A browse button fills the path field using the shared file chooser, whose selected
 * filter later decides which decoders are tried. Test&Add decodes the file, parses the formula,
 * checks Büchi equivalence and shows the verdict. Only an equivalent pair is stored, first in the
 * shared Repository list model and then in the on-disk index and directory.
 */
package goal.repo;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.gui.OptionPaneFactory;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import welvomex.file.Decoder;
import welvomex.file.ParseException;
import welvomex.gui.environment.Universe;

public class RepositoryInput extends JDialog implements ActionListener{
	private static final long serialVersionUID = -333018216421475521L;
	
	private JTextField descText;
	private JFileChooser fileChooser;
	private FiniteAutomaton omega  = null;
	private JTextField automatonText;
	private JTextField formulaText;
	private JDialog self = this;
	/**
	 * The list model shown by the owner; new entries go into it, and descriptions are checked
	 * against it for clashes.
	 */
	private Repository repoEntriesRef;
	private JButton testButton = new JButton();
	
	public RepositoryInput(JDialog dialog, Repository repoEntries){
		super(dialog);
		repoEntriesRef = repoEntries;
		this.setTitle("Add to repository");
		this.setResizable(false);
		
		// create a panel and add it to content pane
		JPanel wrapper= new JPanel();
		wrapper.setLayout(new GridLayout(7,1,10,10));
		wrapper.setBorder(new EmptyBorder(new Insets(10,10,10,10)));
		this.getContentPane().add(wrapper);
		
		// a component for location of automaton
		JLabel automatonFileLocationLabel = new JLabel();
		automatonFileLocationLabel.setText("Automaton File Location");
		wrapper.add(automatonFileLocationLabel);
		
		JPanel fcPanel = new JPanel();
		fcPanel.setLayout(new BorderLayout());
		automatonText = new JTextField();
		fcPanel.add(automatonText, BorderLayout.CENTER);
		JButton button = new JButton();
		button.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Moving to the parent and back before rescanning refreshes the listing of the
				// current directory; then one filter per registered decoder is offered, with
				// accept-all selected.
				fileChooser = Universe.CHOOSER;
				File tempFile = fileChooser.getCurrentDirectory();
				fileChooser.setCurrentDirectory(tempFile.getParentFile());
				fileChooser.setCurrentDirectory(tempFile);
				fileChooser.rescanCurrentDirectory();
				Universe.CHOOSER.resetChoosableFileFilters();
				
				for (Iterator<Decoder> it = Universe.CODEC_REGISTRY.getDecoders().iterator(); it.hasNext();) {
					Decoder d = it.next();
					Universe.CHOOSER.addChoosableFileFilter((FileFilter)d);
				}
				Universe.CHOOSER.setFileFilter(Universe.CHOOSER.getAcceptAllFileFilter());
				int result = fileChooser.showOpenDialog((Component)e.getSource());
				
				if (result == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					automatonText.setText(file.getPath());
				}
			}
		});
		button.setText("..");
		fcPanel.add(button, BorderLayout.EAST);
		wrapper.add(fcPanel);
		
		// QPTL formula
		JLabel formulaLabel = new JLabel();
		formulaLabel.setText("QPTL Formula");
		wrapper.add(formulaLabel);
		formulaText = new JTextField();
		wrapper.add(formulaText);
		
		
		// description of formula
		JLabel descLabel = new JLabel();
		descLabel.setText("Description");
		wrapper.add(descLabel);
		descText  = new JTextField();
		wrapper.add(descText);
		   
		JPanel butPanel = new JPanel( new GridLayout(1,2,10,10) );
		testButton.addActionListener(this);
		testButton.setText("Test&Add");
		butPanel.add(testButton);

		JButton cancelButton = new JButton();
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		cancelButton.setText("Cancel");
		butPanel.add(cancelButton);
		
		wrapper.add(butPanel);

	}
	/**
	 * Returns desc unchanged if no entry uses it, otherwise the first free name among desc_0,
	 * desc_1 and so on. With "x" and "x_0" taken, "x_0" clashes, the index becomes 1, and "x_1" is
	 * returned.
	 */
	private String getProperDescription(String desc){

		// Check whether there is a conflict, if yes, change the description 
		boolean conflict = false;
		for (Entry e : repoEntriesRef.getAllEntries()) {
			if (e.getDescription().equals(desc)) {
				conflict = true;
				break;
			}
		}
		if (conflict) {
			int index = 0;
			while (conflict) {
				conflict = false;
				String candidate = desc + "_" + index;
				for (Entry e : repoEntriesRef.getAllEntries()) {
					if (e.getDescription().equals(candidate)) {
						conflict = true;
						index ++;
						break;
					}
				}
				if (!conflict) {
					desc = candidate;
				}
			}
		} 
		return desc;
	}
	/**
	 * Copies in into out in 1024-byte chunks, replacing any previous contents of out.
	 */
	public void copyFile(File in, File out) throws Exception {
	    FileInputStream fis  = new FileInputStream(in);
	    FileOutputStream fos = new FileOutputStream(out);
	    byte dat[] = new byte[1024];
	    int len = 0;
	    while((len = fis.read(dat))!=-1)
	    {
	        fos.write(dat,0,len);
	    } 
	    fis.close();
	    fos.close();
	}
	
	private void addSelectedEntry() {
		
		Decoder[] codecs = null;
		FileFilter filter = Universe.CHOOSER.getFileFilter();
		List<Decoder> decoders = Universe.CODEC_REGISTRY.getDecoders();
		
		// With the accept-all filter every registered decoder is tried in turn; otherwise only the
		// decoder behind the chosen filter is tried. The chooser's filters are reset right after
		// this choice.
		if (filter == Universe.CHOOSER.getAcceptAllFileFilter()) {
			codecs = decoders.toArray(new Decoder[0]);
		} else {
			codecs = new Decoder[1];
			codecs[0] = (Decoder)filter;
		}
		Universe.CHOOSER.resetChoosableFileFilters();
		omega = null;
		// The first decoder that parses the file ends the loop, even if the result is not a
		// FiniteAutomaton, in which case omega stays null and the error below is shown; a
		// ParseException moves on to the next decoder.
		for (int i = 0; i < codecs.length; i++) {
			try {
				Serializable object = codecs[i].decode(new File(automatonText.getText()), null);
				
				if (object instanceof FiniteAutomaton) {
					((FiniteAutomaton)object).getAlphabets();
					omega = (FiniteAutomaton) object;
				}
				break;
			} catch (ParseException e) {
				continue;
			}
		}
		if (omega == null) {
			OptionPaneFactory.showMessageDialog(self, "The target is not a valid file in GFF (Goal File Format)");
			return;
		}
		// A null formula ends the check with no further message from this method.
		QPTL formula = QPTLUtil.parse(self, formulaText.getText());
		if (formula == null) {
			return;
		}
		
		
		String msg = "";
		// isEquivalent returns the EQUIVALENCE marker on success; otherwise it returns an array
		// whose slot 0 holds a trace the automaton lacks and slot 1 a trace it wrongly accepts,
		// either possibly null.
		Object isEqu = BuchiACC.isEquivalent(omega, formula);
		if (isEqu == BuchiACC.EQUIVALENCE) {
			msg = "\nEquivalent! Add to the repository."; 
		} else {
			msg = "\nNot Equivalent!";
			Object[] counterexp = (Object[]) isEqu;
			if (counterexp[0] != null) {
				msg += "\n The target auomaton doesn't contain the trace: " + (String)counterexp[0];
			}
			if (counterexp[1] != null) {
				msg += "\n The target auomaton contains a worng trace: " + (String)counterexp[1];
			}
		}
		JOptionPane.showMessageDialog(self,msg);
		
		if (isEqu == BuchiACC.EQUIVALENCE) {
			File f = new File(Repository.USER_REPO_PATH);
			// 0 matches JOptionPane.YES_OPTION; an existing directory counts as yes, while a
			// missing one needs the user's consent.
			int create = 1;
			if (f.exists()) { // directory exists, add automatically
				create = 0;
			} else {
				create = JOptionPane.showConfirmDialog(self, 
						"GOAL will create a directory "+f.getAbsolutePath()+", do you agree?",
						"Create directory",
						JOptionPane.YES_NO_OPTION);
			}
			if (create == 0) {
				try {
					try {
						// A failure here, such as a plain file occupying the path, is only shown,
						// and the add still goes on.
						Repository.createUserRepository();
					} catch (IOException e) {
						JOptionPane.showMessageDialog(self, e.getMessage());
					}
					File automatonFile = new File(automatonText.getText());
			
					// The entry stores just the file's name, since Repository.addEntry copies the
					// file into the user directory under that name; the description is made unique
					// first.
					Entry e = new Entry(automatonFile.getName(), formula.toString(),
							getProperDescription(descText.getText()), EntryType.UserDefined,formula.getTemporalOps());
					repoEntriesRef.addEntry(e);
					Repository.addEntry(e, automatonFile);
				} catch (Exception e1) {
					e1.printStackTrace();
					// On failure the dialog stays open so the user can retry.
					JOptionPane.showMessageDialog(self, "Could not add the entry: " + e1.getMessage());
					return;
				}
			}
			// Reached after any equivalent result, including when the user declines to create the
			// directory, in which case nothing is stored.
			this.dispose();
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == testButton) {
			addSelectedEntry();
		}
	}
	/**
	 * Packing after showing sizes the dialog to its fields before it is centred on its owner.
	 */
	public void setVisible(boolean v) {
		super.setVisible(v);
		pack();
		
		if (this.getOwner() != null) {	
			this.setLocationRelativeTo(this.getOwner());
		}
	}
	
}
