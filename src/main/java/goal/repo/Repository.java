/*
 * Manages repository entries in two ways. An instance is a Swing list model over an in-memory
 * entry list, notifying registered listeners on each add, remove and sort. The static methods read
 * and write the index files: system entries come from an index resource on the classpath, and user
 * entries from an index in a directory relative to the working directory, where copies of the
 * automaton files also live. Opening an entry resolves its file by type, decodes it with the
 * shared GOAL codec and can wrap it in an editor frame.
 */
package goal.repo;

import goal.automata.Automaton;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.file.GOALCodec;
import goal.game.Game;
import goal.util.HashSet;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import welvomex.file.ParseException;
import welvomex.gui.editor.Editable;
import welvomex.gui.editor.EditorPane;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

public class Repository implements ListModel {		
	public static final String SYSTEM_REPO_PATH = "/examples/";
	public static final String USER_REPO_PATH 	= "UserRepository/";
	public static final String INDEX_FILE 		= "index.txt";				// Index file
	
	private HashSet<ListDataListener> listener 	= new HashSet<ListDataListener>();
	private ArrayList<Entry> repo = new ArrayList<Entry>();

	/**
	 * Shared by every decode in openAsAutomaton, and supplies the encoder set on opened frames.
	 */
	private static GOALCodec codec = new GOALCodec();
	
	/**
	 * The new entry sits at the last index, so each listener gets an INTERVAL_ADDED event covering
	 * just that one position.
	 */
	public void addEntry(Entry e) {
		repo.add(e);
		int index = repo.size()-1;
		for (ListDataListener l : listener) {
			ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
			l.intervalAdded(event);
		}
	}
	
	public void addAllEntries(Entry[] entries) {
		for (Entry e : entries)
			addEntry(e);
	}
	
	/**
	 * The index is read before removal so the event reports where the entry sat; indexOf and
	 * remove both act on the first equal entry.
	 */
	public void remove(Entry e) {
		if (repo.contains(e)) {
			int index = repo.indexOf(e);
			repo.remove(e);
			for (ListDataListener l : listener) {
				ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);
				l.intervalRemoved(event);
			}
		}
	}
	public Entry getEntry(int index) {
		return repo.get(index);
	}
	public Entry[] getAllEntries() {
		return repo.toArray(new Entry[0]);
	}
	/**
	 * Every listener is told that the whole range from 0 to the last index changed, since any row
	 * may have moved.
	 */
	public void sort(Comparator<Entry> comp) {
		Collections.sort(repo, comp);
		for (ListDataListener l : listener) {
			ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, repo.size()-1);
			l.contentsChanged(event);
		}
	}
	@Override
	public void addListDataListener(ListDataListener l) {
		listener.add(l);	
	}
	@Override
	public Object getElementAt(int index) {
		return repo.get(index);
	}
	@Override
	public int getSize() {
		return repo.size();
	}
	@Override
	public void removeListDataListener(ListDataListener l) {
		listener.remove(l);
	}
	/**
	 * Reads one entry per line, skips lines with fewer than three fields, and tags
	 * each kept entry with type. Duplicates collapse in the set.
	 */
	private static void load(InputStream in, HashSet<Entry> repo, EntryType type) {
		// An I/O error is printed, and the entries read before it stay in the set.
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			while (br.ready()) {
				Entry entry = Entry.parseString(br.readLine());
				if (entry != null) {
					entry.setType(type);
					repo.add(entry);
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the classpath index under the examples path; a read failure is printed and yields
	 * whatever entries were parsed, possibly none.
	 */
	public static Entry[] getSystemDefinedRepository() {
		HashSet<Entry> repo	= new HashSet<Entry>();
		// indexing file
		URL url = Repository.class.getResource(SYSTEM_REPO_PATH+INDEX_FILE);
		try {
			load(url.openStream(), repo, EntryType.SystemDefined);
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		
		return repo.toArray(new Entry[0]);
		
	}
	
	/**
	 * Returns an empty array when the user index file does not exist yet.
	 */
	public static Entry[] getUserDefinedRepository() {
		HashSet<Entry> repo	= new HashSet<Entry>();
		
		// indexing file
		File f = new File(USER_REPO_PATH+INDEX_FILE);
		if (f.exists()) {
			FileInputStream in;
			try {
				in = new FileInputStream(f);
				load(in, repo, EntryType.UserDefined);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return repo.toArray(new Entry[0]);
	
	}
	/**
	 * When the active editor is an automaton pane, it is fitted to its bounds; the frame also gets
	 * a description naming the entry and the codec's encoder.
	 */
	public static EnvironmentFrame openAsFrame(Entry entry){
		Automaton aut  = openAsAutomaton(entry);
		EnvironmentFrame ef = null;
		ef = FrameFactory.createFrame(aut);
		if (ef != null) {
			EditorPane view =  null;
			Editable editor = ef.getEnvironment().getActive();
			if (editor instanceof EditorPane) {
				view = (EditorPane) editor;
				view.getAutomatonPane().fitToBounds(30, false);
			}
			
				ef.setDescription(" Repository: "+entry.getDescription());
				ef.getEnvironment().setEncoder(codec.correspondingEncoder());
		}
		return ef;
	}
	
	public static Automaton openAsAutomaton(Entry entry) {
		Automaton aut  = null;
		URL url = null;
		// A system entry is looked up as a classpath resource and a user entry as a file under the
		// user directory; both become a URL, so one decode path serves each.
		switch (entry.getType()) {
		case SystemDefined:
			url = Repository.class.getResource(SYSTEM_REPO_PATH+entry.getFileName());
			break;
		case UserDefined:
			File f = new File(USER_REPO_PATH+entry.getFileName());
			try {
				url = f.toURI().toURL();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			break;
		}
		
		// An unresolved URL or a decode failure leaves the result null after the error is printed;
		// the stream is closed in every case.
		if (url != null) {
			InputStream inputstr = null;
			try {
				inputstr = url.openStream();
				Serializable object = null;
				object = codec.decode(inputstr, null);

				if (object instanceof FiniteAutomaton) {
					aut = (FiniteAutomaton) object;
				} else if (object instanceof AlternatingAutomaton) {
					aut = (AlternatingAutomaton) object;
				} else if (object instanceof Game) {
					aut = (Game) object;
				} else if (object instanceof Automaton) {
					aut = (Automaton) object;
				} 
				aut.updateTransDisplay();
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(inputstr);
			}
		}
		return aut;
	}
	/**
	 * Fails if a plain file occupies the path. An existing directory keeps its files; a missing
	 * index is created empty, so that entries can be written to it.
	 */
	public static void createUserRepository() throws IOException {
		File dir = new File(USER_REPO_PATH);
		
		if (dir.exists() && dir.isFile()) {
			throw new IOException("Cannot create repository, a file named \"UserRepository/\" already existed in the same directory!");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		new File(USER_REPO_PATH+INDEX_FILE).createNewFile();
	}
	/**
	 * Overwrites the whole index with one CRLF-terminated line per entry, but only if the index
	 * file already exists, which is why createUserRepository must run first.
	 */
	private static void writeUserRepository(HashSet<Entry> repo) {
		File f = new File(USER_REPO_PATH+INDEX_FILE);
		if (f.exists()) {
			FileWriter out;
			try {
				out = new FileWriter(f, false);
				for (Entry e : repo.toArray(new Entry[0])) {
					out.write(e.toIndexText()+"\r\n");
				}
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds the entry to the user index unless an equal one is listed, then copies f into the user
	 * directory under the entry's file name. The copy is skipped when both paths resolve to the
	 * same canonical file, since opening the output would otherwise truncate the source before it
	 * is read.
	 */
	public static void addEntry(Entry entry, File f) throws IOException {
		HashSet<Entry> repo = new HashSet<Entry>();
		repo.addAll(Arrays.asList(getUserDefinedRepository()));
		if (!repo.contains(entry)) {
			repo.add(entry);
			writeUserRepository(repo);
		}
		// Copy the file to our repository
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File dest = new File(USER_REPO_PATH+entry.getFileName());
			if (f.getCanonicalFile().equals(dest.getCanonicalFile()))
				return;
			fis = new FileInputStream(f);
			fos = new FileOutputStream(dest);
			byte[] buf = new byte[1024];
			int i = 0;
			while ((i=fis.read(buf))!=-1) {
				fos.write(buf, 0, i);
			}
			fis.close();
			fos.close();
		} finally {
			closeQuietly(fis);
			closeQuietly(fos);
		}
	}
	/**
	 * Drops the entry from the user index only; its automaton file stays in the directory.
	 */
	public static void removeEntry(Entry entry) {
		HashSet<Entry> repo = new HashSet<Entry>();
		repo.addAll(Arrays.asList(getUserDefinedRepository()));

		if (repo.contains(entry)) {
			repo.remove(entry);
			writeUserRepository(repo);
		}
	}

	/**
	 * Closes c if it is non-null, printing rather than throwing any close failure, so a finally
	 * block does not replace an earlier exception.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
