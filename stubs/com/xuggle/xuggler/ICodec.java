// Stand-in for Xuggler's com.xuggle.xuggler.ICodec: an FFmpeg encoder (AVCodec), with the media types and a set of common codec ids.
package com.xuggle.xuggler;

import org.bytedeco.ffmpeg.avcodec.AVCodec;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avutil.*;

public class ICodec
{
	public enum Type
	{
		CODEC_TYPE_UNKNOWN, CODEC_TYPE_VIDEO, CODEC_TYPE_AUDIO;

		/**
		 * Subtitle, data and attachment media all map to CODEC_TYPE_UNKNOWN in this stub, unlike
		 * Xuggler, whose Type has CODEC_TYPE_SUBTITLE, CODEC_TYPE_DATA and CODEC_TYPE_ATTACHMENT.
		 */
		static Type of(int _iMediaType)
		{
			if (_iMediaType == AVMEDIA_TYPE_VIDEO) return CODEC_TYPE_VIDEO;
			if (_iMediaType == AVMEDIA_TYPE_AUDIO) return CODEC_TYPE_AUDIO;
			return CODEC_TYPE_UNKNOWN;
		}
	}

	// Common FFmpeg codec ids; every other codec is CODEC_ID_OTHER.
	public enum ID
	{
		CODEC_ID_OTHER(AV_CODEC_ID_NONE),
		CODEC_ID_MPEG1VIDEO(AV_CODEC_ID_MPEG1VIDEO), CODEC_ID_MPEG2VIDEO(AV_CODEC_ID_MPEG2VIDEO), CODEC_ID_H261(AV_CODEC_ID_H261),
		CODEC_ID_H263(AV_CODEC_ID_H263), CODEC_ID_H263P(AV_CODEC_ID_H263P), CODEC_ID_MPEG4(AV_CODEC_ID_MPEG4),
		CODEC_ID_MSMPEG4V2(AV_CODEC_ID_MSMPEG4V2), CODEC_ID_MSMPEG4V3(AV_CODEC_ID_MSMPEG4V3), CODEC_ID_WMV1(AV_CODEC_ID_WMV1),
		CODEC_ID_WMV2(AV_CODEC_ID_WMV2), CODEC_ID_WMV3(AV_CODEC_ID_WMV3), CODEC_ID_VC1(AV_CODEC_ID_VC1), CODEC_ID_FLV1(AV_CODEC_ID_FLV1),
		CODEC_ID_MJPEG(AV_CODEC_ID_MJPEG), CODEC_ID_RAWVIDEO(AV_CODEC_ID_RAWVIDEO), CODEC_ID_H264(AV_CODEC_ID_H264),
		CODEC_ID_HEVC(AV_CODEC_ID_HEVC), CODEC_ID_VP6F(AV_CODEC_ID_VP6F), CODEC_ID_VP8(AV_CODEC_ID_VP8), CODEC_ID_VP9(AV_CODEC_ID_VP9),
		CODEC_ID_AV1(AV_CODEC_ID_AV1), CODEC_ID_THEORA(AV_CODEC_ID_THEORA), CODEC_ID_DVVIDEO(AV_CODEC_ID_DVVIDEO),
		CODEC_ID_PRORES(AV_CODEC_ID_PRORES), CODEC_ID_PNG(AV_CODEC_ID_PNG), CODEC_ID_GIF(AV_CODEC_ID_GIF),
		CODEC_ID_PCM_S16LE(AV_CODEC_ID_PCM_S16LE), CODEC_ID_PCM_S16BE(AV_CODEC_ID_PCM_S16BE), CODEC_ID_PCM_U8(AV_CODEC_ID_PCM_U8),
		CODEC_ID_PCM_S24LE(AV_CODEC_ID_PCM_S24LE), CODEC_ID_PCM_F32LE(AV_CODEC_ID_PCM_F32LE), CODEC_ID_PCM_MULAW(AV_CODEC_ID_PCM_MULAW),
		CODEC_ID_PCM_ALAW(AV_CODEC_ID_PCM_ALAW), CODEC_ID_ADPCM_IMA_WAV(AV_CODEC_ID_ADPCM_IMA_WAV), CODEC_ID_ADPCM_MS(AV_CODEC_ID_ADPCM_MS),
		CODEC_ID_ADPCM_SWF(AV_CODEC_ID_ADPCM_SWF), CODEC_ID_MP2(AV_CODEC_ID_MP2), CODEC_ID_MP3(AV_CODEC_ID_MP3), CODEC_ID_AAC(AV_CODEC_ID_AAC),
		CODEC_ID_AC3(AV_CODEC_ID_AC3), CODEC_ID_EAC3(AV_CODEC_ID_EAC3), CODEC_ID_DTS(AV_CODEC_ID_DTS), CODEC_ID_VORBIS(AV_CODEC_ID_VORBIS),
		CODEC_ID_OPUS(AV_CODEC_ID_OPUS), CODEC_ID_FLAC(AV_CODEC_ID_FLAC), CODEC_ID_ALAC(AV_CODEC_ID_ALAC), CODEC_ID_WMAV1(AV_CODEC_ID_WMAV1),
		CODEC_ID_WMAV2(AV_CODEC_ID_WMAV2), CODEC_ID_AMR_NB(AV_CODEC_ID_AMR_NB), CODEC_ID_AMR_WB(AV_CODEC_ID_AMR_WB),
		CODEC_ID_NELLYMOSER(AV_CODEC_ID_NELLYMOSER), CODEC_ID_SPEEX(AV_CODEC_ID_SPEEX);

		final int m_iAv;

		ID(int _iAv)
		{
			m_iAv = _iAv;
		}

		static ID of(int _iAv)
		{
			for (ID id : values()) if (id.m_iAv == _iAv) return id;
			return CODEC_ID_OTHER;
		}
	}

	private final AVCodec m_codec;

	private ICodec(AVCodec _codec)
	{
		m_codec = _codec;
	}

	// null when this FFmpeg build has no encoder for the id.
	public static ICodec findEncodingCodec(ID _id)
	{
		AVCodec c = _id == ID.CODEC_ID_OTHER ? null : avcodec_find_encoder(_id.m_iAv);
		return c == null ? null : new ICodec(c);
	}

	public Type getType()
	{
		return Type.of(m_codec.type());
	}

	public boolean canEncode()
	{
		return av_codec_is_encoder(m_codec) != 0;
	}
}
