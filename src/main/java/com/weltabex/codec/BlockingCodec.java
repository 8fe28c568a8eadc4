package com.weltabex.codec;

/*
 * 코덱 처리를 위한 인터페이스 입니다.
 */

public interface BlockingCodec {
    int blocking();
    int blockingCodecOnMedia();
}
