// Stand-in for the pipeline interface library, which no registry serves.
package com.java_polytech.pipeline_interfaces;

/**
 * A pipeline stage that takes chunks of bytes; null ends the stream.
 */
public interface IConsumer
{
    RC consume(byte[] bytes);
}
