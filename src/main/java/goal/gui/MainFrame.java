/*
 * Keeps a single top-level launcher window with a menu bar and one full-width button per
 * registered action, stacked in one column. Actions and menus go into static lists, and refresh
 * rebuilds the whole window from them, so anything registered later appears only after another
 * refresh call. Closing the window hides it while environment frames exist and starts the quit
 * sequence otherwise.
 */
package goal.gui;

import goal.game.Game;
import goal.gui.action.AlternatingAutomatonFrameAction;
import goal.gui.action.BuchiAutomatonAction;
import goal.gui.action.GameAction;
import goal.gui.action.QPTLFormulaAction;
import goal.gui.menu.MainFileMenu;
import goal.gui.menu.MainHelpMenu;
import goal.gui.menu.MainPreferenceMenu;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import welvomex.gui.action.QuitAction;
import welvomex.gui.environment.Universe;

/**
 * The main frame class
 */
public class MainFrame extends JFrame {
    private static final long serialVersionUID = -4689655867902097473L;
    
    private static final String _title = "GOAL - Top Menu";
    private static ArrayList<Action> _actions;
    private static ArrayList<JMenu> _menus;
    private static final int _width = 240;
    private static final int _height = 45;

    /**
     * Static initializers run in textual order, so this is set before the static block runs, and
     * the block relies on that when it passes the frame to AlternatingAutomatonFrameAction.
     */
    private static MainFrame frame = new MainFrame();
    
    static {
         _actions = new ArrayList<Action>();
         _menus = new ArrayList<JMenu>();
         
         addAction(new QPTLFormulaAction());
         addAction(new BuchiAutomatonAction());
         addAction(new AlternatingAutomatonFrameAction(frame));
         addAction(new GameAction(Game.GraphicType.game, "Game"));
         
         addMenu(new MainFileMenu());
         addMenu(new MainPreferenceMenu());
         addMenu(new MainHelpMenu());
         // Without this call the lists filled above would not reach the window.
         refresh();
    }
    
    /**
     * Private so the static frame stays the only instance; the constructor must not touch the
     * action or menu lists, which are still unset when it runs.
     */
    private MainFrame() {
        super(_title);
        getContentPane().setLayout(new GridLayout(0,1));
        setLocationRelativeTo(null);
        addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent event) {
                if (Universe.numberOfFrames() > 0) {
                    // Handle the case that there are any frames in WELVOMEX
                    // present. 
                    MainFrame.this.setVisible(false);
                } else {
                    // Close WELVOMEX
                    QuitAction.beginQuit();
                }
            }
        });
    }

    /**
     * Add an action
     * @param a the action to add
     */
    public static void addAction(Action a) {
        // Only records the action; it appears once refresh runs.
        _actions.add(a);
    }
    
    /**
     * Add a menu
     * @param m the menu to add
     */
    public static void addMenu(JMenu m) {
        _menus.add(m);
    }
    
    /**
     * Refresh the frame
     */
    public static void refresh() {
        //remove all components
        frame.getContentPane().removeAll();
        
        // A new menu bar is built on every refresh, listing menus in the order they were added.
        JMenuBar menuBar = new JMenuBar();

        // add menus
        for (Iterator<JMenu> menus = _menus.iterator(); menus.hasNext(); )
            menuBar.add(menus.next());

        frame.setJMenuBar(menuBar);

        // add buttons
        JButton button = null;
        // Buttons appear in registration order, each asking for 240 by 45 pixels, and the
        // one-column grid gives them equal heights.
        for (Iterator<Action> actions = _actions.iterator(); actions.hasNext(); ) {
            button = GUIHelper.newButton(actions.next());
            button.setPreferredSize(new Dimension(_width, _height));
            frame.getContentPane().add(button);
        }
        
        // adjust size
        frame.pack();
    }
   
    /**
     * Return the frame
     * @return the frame
     */
    public static JFrame getFrame() {
        return frame;
    }
    
}
