package com.selvirel.video;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shim for the tests and the start (named in robolectric.properties): Fresco keeps fetched image bytes in
 * native memory chunks, which need its native library; a JVM has none, so the pipeline is given Fresco's own
 * Java-heap buffer chunks instead. The app's pipeline configuration is otherwise used as written.
 */
@Implements(ImagePipelineConfig.class)
public class ShadowImagePipelineConfig {
    @Implementation
    protected int getMemoryChunkType() {
        return MemoryChunkType.BUFFER_MEMORY;
    }
}
