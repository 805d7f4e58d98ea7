package goal.automata.fsa;

import java.awt.Point;

import welvomex.automata.State;

/**
 * a state in a product automaton, this state can provide the information of it's product from
 * 表示两个Buchi自动机笛卡尔集中状态，可以读取原来自动机状态利于后面轨迹展示
 * two Buchi automata
 *
 */
public class StateGLB2B extends State {
	private static final long serialVersionUID = -3038380639221054090L;

	/**
	 * the product automaton that contain this state
	 */
	private FiniteAutomaton omega = null;
	
	/**
	 * the corresponding state in GLB
	 */
	State GLBState = null;
	/**
	 * the k-th tuple
	 */
	int indexK;
	
	/**
	 * construct a new state in the given automaton
	 * @param id 新状态的ID
	 * @param point 新状态的位置
	 * @param omega 该状态所属的自动机
	 * @param GLBstate 该状态在GLB中的对应态
	 * @param index 第K个自动机
	 */
	public StateGLB2B(int id, Point point, FiniteAutomaton omega,State GLBstate, int index){
		// Chains to the three-argument constructor first so the owning automaton is recorded
		// before the product information is set.
		this(id, point, omega);
		setProductInfo(GLBstate, index);
	}
	
	/**
	 * constructor of this class
	 * @param id the unique ID of that state
	 * @param point the position of the state in the environment
	 * @param omega the automaton that this state belongs to
	 */
	public StateGLB2B(int id, Point point, FiniteAutomaton omega){
		// Through this constructor GLBState stays null and indexK stays 0 until setProductInfo is
		// called.
		super(id, point, omega);
		this.omega = omega;
	}
	
	/**
	 * return the current omega automaton that this state belongs to
	 * @return 该状态所属的自动机
	 */
	public FiniteAutomaton getOmegaAutomaton(){
		return this.omega;
	}
	
	/**
	 * set the information of this state (Omega k-th)
	 * @param st 该状态在GLB中的对应态
	 * @param index 第K个自动机
	 */
	public void setProductInfo(State st, int index){
		// The product information can be replaced at any time. A later call overwrites both
		// values.
		this.GLBState = st;
		this.indexK = index;
	}
	
	/**
	 * get the corresponding state in GLB
	 * @return the corresponding state in GLB
	 */
	public State getGLBState(){
		return GLBState;
	}
	
	/**
	 * 得到状态在轨迹中的位置
	 * get the index of this state, indicate that it was selected from which automaton
	 * @return 该状态的在轨迹的位置
	 */
	public int getIndex(){
		return this.indexK;
	}
}
