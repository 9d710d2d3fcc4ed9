/*
 * Passes each exported record to the inherited writeRecord, ignoring the input key, then calls
 * progress so the framework sees the task is still alive.
 */
package com.wellerix.sqoop.netezza;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.sqoop.lib.SqoopRecord;

/**
 * Mapper for generic SqoopRecord exports to Netezza.
 */
public class NetezzaRecordExportMapper
    extends NetezzaExportMapper<LongWritable, SqoopRecord> {

  @Override
  public void map(
      final LongWritable key,
      final SqoopRecord val,
      final Context context)
      throws IOException, InterruptedException {
    writeRecord(val);
    context.progress();
  }
}
