/*
 * Shows the slice complementation settings panel above a row of OK, Save as Default and Cancel
 * buttons, and closes itself after any button press. OK copies the panel's widget states into the
 * panel's configuration object. Save as Default first writes them to the stored defaults, then
 * does the same copy. Cancel changes nothing. Callers read the result through getConfiguration
 * once the dialog has closed.
 */
package goal.automata.fsa.omega.complement.slice;

import goal.config.Configuration;
import goal.gui.Dialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * <b>Description:</b><br>
 * This is the configuration dialog for the slice complementation.
 * 
 */
public class SliceComplementConfigurationDialog extends Dialog implements ActionListener
{
	/** The version UID. */
	private static final long serialVersionUID = 938318431758632140L;
	
	/** The configuration panel for the slice complementation. */
	private SliceComplementConfigurationPanel panel;
	
	/** The OK button. */
	private JButton ok;
	
	/** The set-as-default button. */
	private JButton save;
	
	/** The cancel button. */
	private JButton cancel;
	
	/**
	 * Creates a dialog accord to the configuration.
	 */
	public SliceComplementConfigurationDialog() 
	{
		panel = new SliceComplementConfigurationPanel();
		ok = new JButton( "OK" );
		save = new JButton( "Save as Default" );
		cancel = new JButton( "Cancel" );	
		
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( panel, "Center" );
		
		JPanel but_panel = new JPanel();
		but_panel.setLayout( new BoxLayout( but_panel, BoxLayout.X_AXIS ) );
		// The empty border gives 20-pixel side margins and a 5-pixel gap under the buttons, and
		// the glue added between the buttons spreads them evenly across the row.
		Border padding = BorderFactory.createEmptyBorder( 0, 20, 5, 20 );
		but_panel.setBorder( padding );
		getContentPane().add( but_panel, "South" );

		ok.addActionListener( this );
		save.addActionListener( this );
		cancel.addActionListener( this );		
		but_panel.add( Box.createGlue() );
		but_panel.add( ok );
		but_panel.add( Box.createGlue() );
		but_panel.add( save );
		but_panel.add( Box.createGlue() );
		but_panel.add( cancel );
		but_panel.add( Box.createGlue() );

		pack();
	}
	
	/**
	 * Returns the configuration of the complementation.
	 */
	public SliceComplementConfiguration getConfiguration() 
	{
		// Returns null if OK or Save as Default was never pressed, because the panel builds its
		// configuration only in updateConfiguration. SliceComplement replaces a null configuration
		// with a default one.
		return panel.getConfiguration();
	}

	/**
	 * Button listener.
	 */
	@Override
	public void actionPerformed( ActionEvent e ) 
	{
		if( e.getSource() == ok ) {
			
			panel.updateConfiguration();
			
		} else if( e.getSource() == save ) {

			Properties props = new Properties();
			panel.update( props );
			
			try {
				Configuration.save( props );
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(
						this,
						"Failed to save the configuration as default.",
						"Error",
						JOptionPane.ERROR_MESSAGE  );
				ex.printStackTrace();
			}
			
			// Runs even when saving failed, so the chosen settings still apply to this run.
			panel.updateConfiguration();
		} 
		
		// Reached for every button, including Cancel, which has no branch of its own.
		dispose();
	}
}
