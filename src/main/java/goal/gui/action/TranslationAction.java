package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.graph.GEMLayout;
import goal.config.Configuration;
import goal.gui.OptionPaneFactory;
import goal.logic.Proposition;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLUnifier;
import goal.logic.qptl.util.QPTLUtil;
import goal.logic.qptl.util.UnificationException;
import goal.plugin.TranslationPlugin;
import goal.repo.Entry;
import goal.repo.Repository;
import goal.translate.TranslationConfig;
import goal.translate.TranslationConfigDialog;
import goal.translate.TranslationConfigPanel;
import goal.util.AutomatonController;
import goal.util.Controller;

import java.util.Map;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;
import welvomex.gui.environment.Universe;

/**
 * This action is base class for QPTL to automaton translation. All the property based translation in this package
 * (i.e, from QPTL formula to B&uuml;chi automatn, B&uuml;chi alterating automaton,
 * 	and generalized B&uuml;chi automaton) extended from this class.  
 * 
 *
 */
public abstract class TranslationAction extends QPTLAction<Automaton>{
	
	private static final long serialVersionUID = 7353279902347953734L;
	protected TranslationPlugin<QPTL, ? extends Automaton> tran = null;
	private boolean controllable = false;
	private EnvironmentFrame frame = null;
	private boolean isToBA = false;
	private TranslationConfig conf = null;
	
	/**
	 * create instance of this translation action.
	 * @param frame the environment frame
	 * @param tran tran is the plugin performing the actual translation.
	 * @param controllable controllable is whether it support controlled translation. 
	 * @param isTOBA is it a BA translator
	 */
	public TranslationAction(EnvironmentFrame frame, TranslationPlugin<QPTL, ? extends Automaton> tran, boolean controllable, boolean isTOBA){
		super(frame, tran.getName(), null);
		this.tran = tran;
		this.controllable = controllable;
		this.isToBA = isTOBA;
		// Controllable translations get their own controller frame, so the progress bar is turned
		// off for them.
		this.setProgressBar(!controllable);
	}
	
	
	/**
	 * A sub class need to implment this method to get translators' configuration panel.
	 * 
	 * @param quantified whether the translated from is quantified 
	 * @return return the configuration panel for this translator.
	 */
	protected abstract TranslationConfigPanel getConfigurationDialog(boolean quantified);

	
	/***
	 * Make sure the formula is supported and get the configuration
	 */
	@Override
	public void preProcess() throws Exception{
		super.preProcess();
		QPTL formula = getInput();
		// Called before any dialog is shown; its return value is not used.
		tran.isSupported(formula);
		// A quantified formula may get a different panel, and a null panel skips configuration
		// entirely.
		TranslationConfigPanel panel = getConfigurationDialog(formula.hasQuantification());
		if (panel != null){
			TranslationConfigDialog dialog = new TranslationConfigDialog(panel);
			dialog.setModal(true);
			dialog.setTitle("Configuration for " + tran.getName());
			dialog.setLocationRelativeTo(getEnvironmentFrame());
			dialog.setVisible(true);
			// A null configuration after the modal dialog closes ends the action through
			// NothingToDoException instead of translating.
			conf = panel.getSimplificationConfiguration();
			if (conf == null)
				throw new NothingToDoException();
			else 
				tran.setSimplificationConfiguration(conf);
		}
	}

	/*** Perform the actual work
	 */
	@Override
	public Automaton process() throws Exception {
		QPTL formula = getInput();
		if (formula == null)
			return null;
		
		AutomatonController c = null;
		
		Automaton out = null;
		// BA translations only. System entries come before user entries, and the first match wins.
		if (Configuration.getUseRepo() && isToBA && !controllable){ //the repository is only used for uncontrolled translation
			Repository repo = new Repository();
			repo.addAllEntries(Repository.getSystemDefinedRepository());
			repo.addAllEntries(Repository.getUserDefinedRepository());
			for (Entry e: repo.getAllEntries()){
				
				// Entries hold formula text, which is parsed and put in prenex normal form before
				// it is compared with the input.
				QPTL repoF = QPTLUtil.parse(null, e.getFormula()).getPrenexNormalForm();
				
				if (Configuration.getUnification()){
					try{
						// A successful unification also yields a proposition mapping, which
						// renames the stored automaton's alphabet to match the input formula.
						Map<Proposition, Proposition> map = QPTLUnifier.unify(repoF, formula);
						out = Repository.openAsAutomaton(e);
						out.renameAlphabetSet(map);
						break;
					}catch(UnificationException ue){
						// the entry does not match the formula; try the next one
					}catch(Exception ee){
						// Any other failure on this entry is printed and the search moves on to
						// the next entry.
						ee.printStackTrace();
						out = null;
					}
				}else if (formula.equals(repoF)){
					out = Repository.openAsAutomaton(e);
					break;
				}
			}
		}
		// The plugin translates only when no repository entry matched.
		if( out == null){
			if (controllable){
				c = new AutomatonController();
				tran.setController(c);
				// The controller frame is kept in the field so postProcess can close it.
				frame = FrameFactory.createFrame(tran.getController());
				frame.setDescription("Translating " + getOriginal().toString() + " by " + tran.getName());
			}
			out = tran.translate(formula);
			
			// Unreachable states are removed first, then dead ones; each step is a pause point
			// when a controller is attached.
			StateReducer.removeUnReachable(out);
			Controller.pause(c, "Unreachable states are removed.");
			StateReducer.removeDead(out);
			Controller.pause(c, "Dead states are removed.");
			Controller.stagePause(c, "Finished translation.");
		}
		return out;
	}

	@Override
	public void postProcess() {
		if (getOutput() == null) return;
		
		boolean layout = true;
		if (controllable){
			// The controller frame is unregistered and disposed only after the layout question has
			// been answered.
			layout = OptionPaneFactory.showBooleanDialog(frame, "Translation finished. Do you want to layout the automaton again automatically?", "Done", 3);
			Universe.unregisterFrame(frame);
			frame.dispose();
		}
		// The field now holds the result frame, which is marked dirty.
		frame = FrameFactory.createFrame(getOutput());
		frame.setDescription(getOriginal().toString());
		frame.getEnvironment().setDirty();
		
		if (layout)
			GEMLayout.layout(frame);
		OmegaUtil.askForSimplification(frame);
	}
}
