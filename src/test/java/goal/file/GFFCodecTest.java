/*
 * Writes files in GOAL File Format and reads them back through FileHandler.decode, which chooses
 * the decoder itself. One test round-trips a QPTL formula through QPTLCodec and checks its text.
 * The other writes alternating-automaton XML by hand, including a Connector, and checks how the
 * states, a state property, the connector's transitions and the co-Büchi acceptance set come back.
 */
package goal.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import goal.automata.ACC;
import goal.automata.alternating.AAState;
import goal.automata.alternating.AlternatingAutomaton;
import goal.gui.editor.QPTLFormula;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welvomex.automata.State;
import welvomex.automata.Transition;

/**
 * Formula files and automata in GOAL File Format 2.x, read through the registered decoders.
 */
public class GFFCodecTest {

	@TempDir
	File dir;

	@Test
	void formulaFileRoundTrips() throws Exception {
		QPTLFormula formula = new QPTLFormula();
		formula.setText("G (p -> F q)");
		QPTLCodec codec = new QPTLCodec();
		assertTrue(codec.canEncode(formula));
		// encode returns the file it wrote, named from the base "f" by proposeFilename, and that
		// file is what gets decoded.
		File file = codec.encode(formula, new File(dir, codec.proposeFilename("f", formula)), null);
		Serializable loaded = FileHandler.decode(file);
		assertTrue(loaded instanceof QPTLFormula);
		assertEquals("G (p -> F q)", ((QPTLFormula) loaded).getText());
	}

	/** A connector groups the targets of a conjunctive transition; its sid is only local. */
	@Test
	void alternatingAutomatonWithConnectorLoads() throws Exception {
		// The connector's sid 7 is used only inside this XML to route the edges from 0 to both 0
		// and 1; it is not expected as a state ID after loading.
		String xml = "<structure type=\"AlternatingAutomaton\" label-on=\"transition\" style=\"cnf\">\n"
				+ " <alphabet type=\"propositional\"><symbol>p</symbol></alphabet>\n"
				+ " <State sid=\"0\"><name>a</name><x>5</x><y>6</y><initial/>"
				+ "<Properties><STATE_COLOR>-65536</STATE_COLOR></Properties></State>\n"
				+ " <State sid=\"1\"><name>b</name></State>\n"
				+ " <Connector sid=\"7\"/>\n"
				+ " <transition><from>0</from><to>7</to><read>p</read></transition>\n"
				+ " <transition><from>7</from><to>0</to></transition>\n"
				+ " <transition><from>7</from><to>1</to></transition>\n"
				+ " <acc type=\"co-buchi\"><stateID>1</stateID></acc>\n"
				+ "</structure>\n";
		File file = new File(dir, "alt.gff");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		AlternatingAutomaton aa = (AlternatingAutomaton) FileHandler.decode(file);
		assertEquals(AlternatingAutomaton.GraphicStyle.CNF, aa.getStyle());
		// Three states: a, b and the virtual state made from the connector.
		assertEquals(3, aa.getStates().length);
		State a = aa.getStateWithID(0);
		assertEquals("a", a.getName());
		// The property comes back as the raw text stored under Properties, not as a parsed number.
		assertEquals("-65536", a.getProperty("STATE_COLOR"));
		assertEquals(5, a.getPoint().x);
		assertTrue(aa.getInitialStates().contains(a));
		int connectors = 0;
		for (State s : aa.getStates()) {
			if (((AAState) s).getStateType() == AAState.StateType.Virtual) {
				connectors++;
				// The connector's two outgoing edges are the conjunctive targets 0 and 1.
				assertEquals(2, aa.getTransitionsFromState(s).length);
			}
		}
		assertEquals(1, connectors);
		Transition[] fromA = aa.getTransitionsFromState(a);
		assertEquals(1, fromA.length);
		// The p edge of a leads into the connector rather than straight to a or b.
		assertEquals(AAState.StateType.Virtual, ((AAState) fromA[0].getToState()).getStateType());
		assertEquals(ACC.ACCSetType.COBUCHI, aa.getACC().getSetType());
		// The co-Büchi set holds b, the state with sid 1.
		assertEquals(aa.getStateWithID(1), aa.getACC().getACC().get(0));
	}

}
