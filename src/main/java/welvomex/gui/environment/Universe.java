package welvomex.gui.environment;

import goal.file.DotEncoder;
import goal.file.GFFCodec;
import goal.file.GOALCodec;
import goal.file.JpegEncoder;
import goal.file.LTL2BuchiDecoder;
import goal.file.MoDeLLaDecoder;
import goal.file.QPTLCodec;

import welvomex.file.CodecRegistry;
import welvomex.file.Decoder;
import welvomex.file.Encoder;

/**
 * What the whole program shares.
 */
public class Universe {

	/**
	 * The file formats, decoders tried in the order registered. Filled when the class loads,
	 * without needing a display, so the command line can read files too.
	 */
	public static final CodecRegistry CODEC_REGISTRY = new CodecRegistry();

	static {
		CODEC_REGISTRY.add(new GOALCodec());
		CODEC_REGISTRY.add((Decoder) new GFFCodec());
		CODEC_REGISTRY.add(new MoDeLLaDecoder());
		CODEC_REGISTRY.add(new LTL2BuchiDecoder());
		CODEC_REGISTRY.add((Encoder) new QPTLCodec());
		CODEC_REGISTRY.add(new DotEncoder());
		CODEC_REGISTRY.add(new JpegEncoder());
	}

}
