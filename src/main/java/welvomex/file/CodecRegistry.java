package welvomex.file;

import java.util.ArrayList;
import java.util.List;

/**
 * The decoders and encoders known to the program, each list in the order of registration.
 */
public class CodecRegistry {

	private List<Decoder> decoders = new ArrayList<Decoder>();
	private List<Encoder> encoders = new ArrayList<Encoder>();

	public void add(Decoder decoder) {
		decoders.add(decoder);
	}

	public void add(Encoder encoder) {
		encoders.add(encoder);
	}

	/**
	 * Registers a codec both as a decoder and as an encoder.
	 */
	public void add(Codec codec) {
		decoders.add(codec);
		encoders.add(codec);
	}

	public List<Decoder> getDecoders() {
		return decoders;
	}

	public List<Encoder> getEncoders() {
		return encoders;
	}

}
