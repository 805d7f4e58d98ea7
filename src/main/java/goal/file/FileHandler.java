/*
 * Tries the registered decoders in registry order and returns the first result. A ParseException
 * from one decoder just moves on to the next, and if all fail it throws a ParseException naming
 * the file.
 */
package goal.file;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import welvomex.file.Decoder;
import welvomex.file.ParseException;
import welvomex.gui.environment.Universe;

public class FileHandler {
	
	public static Serializable decode(File file) throws ParseException {
		List<Decoder> decoders = Universe.CODEC_REGISTRY.getDecoders();
		for (Decoder decoder : decoders) {
			try {
				return decoder.decode(file, new HashMap());
			} catch (ParseException e) { /* continue */ }
		}
		throw new ParseException("Unrecognized file: " + file);
	}
	
}
