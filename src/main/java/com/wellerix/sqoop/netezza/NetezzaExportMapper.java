/*
 * Gives export mappers a shared way to write records into a database table through Sqoop's
 * DBOutputFormat. The Mapper lifecycle opens the writer in setup, subclasses call writeRecord from
 * map, and cleanup closes it.
 */
package com.wellerix.sqoop.netezza;

import java.io.IOException;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.RecordWriter;
import org.apache.sqoop.lib.SqoopRecord;
import org.apache.sqoop.mapreduce.db.DBOutputFormat;

/**
 * Base mapper that writes records into the export's target table.
 */
public abstract class NetezzaExportMapper<K, V>
    extends Mapper<K, V, NullWritable, NullWritable> {

  /**
   * Created in setup and closed in cleanup, so it is null before setup runs.
   */
  private RecordWriter<SqoopRecord, NullWritable> writer;

  @Override
  protected void setup(final Context context)
      throws IOException, InterruptedException {
    // The writer is built from the task context, whose configuration supplies the connection
    // settings and the output table.
    writer = new DBOutputFormat<SqoopRecord, NullWritable>().getRecordWriter(context);
  }

  /**
   * Subclasses call this once for each record they want written.
   */
  protected void writeRecord(final SqoopRecord record)
      throws IOException, InterruptedException {
    writer.write(record, NullWritable.get());
  }

  @Override
  protected void cleanup(final Context context)
      throws IOException, InterruptedException {
    // Rows may only reach the table once the writer is closed here, so cleanup must run after the
    // last map call.
    writer.close(context);
  }
}
