// Stand-in for the pipeline interface library, which no registry serves.
package com.java_polytech.pipeline_interfaces;

/**
 * A stage in the middle of the pipeline: configured from a file, it hands what it makes of each
 * chunk to the next consumer.
 */
public interface IExecutor extends IConsumer
{
    RC setConfig(String fileConfig);
    RC setConsumer(IConsumer iConsumer);
}
