/*
 * Splits the job into one split per configured map task, numbered from zero, each carrying only
 * its index. getSplits builds the splits, and createRecordReader wraps each one in a reader that
 * yields a single record whose key is that index and whose value is NullWritable, so each mapper
 * learns only which slice it is. The splits report zero length and no locations, so they carry no
 * data or placement hint.
 */
package com.wellerix.sqoop.netezza;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.InputFormat;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.sqoop.config.ConfigurationHelper;

/**
 * InputFormat that creates one integer split per configured mapper.
 */
public class NetezzaImportInputFormat extends InputFormat<Integer, NullWritable> {

  /** A split that takes an integer. */
  public static class IntSplit extends InputSplit implements Writable {

    private int val;

    /**
     * The no-argument form lets the framework create an empty split before filling it through
     * readFields.
     */
    public IntSplit() {
      val = 0;
    }

    public IntSplit(final int value) {
      val = value;
    }

    public int getValue() {
      return val;
    }
    @Override
    public long getLength() {
      return 0;
    }

    public String[] getLocations() {
      return new String[0];
    }

    @Override
    public void readFields(final DataInput in) throws IOException {
      // Must stay in step with write: exactly one int in each direction.
      val = in.readInt();
    }

    @Override
    public void write(final DataOutput out) throws IOException {
      out.writeInt(val);
    }
  }

  /** Hands its mapper one record, keyed by the split's value. */
  public static class NetezzaImportRecordReader extends RecordReader<Integer, NullWritable> {

    private final int slice;
    private boolean done;

    public NetezzaImportRecordReader(final InputSplit split, final TaskAttemptContext context) {
      // The index is taken here, so initialize has nothing to do; a split of any other type throws
      // ClassCastException.
      slice = ((IntSplit) split).getValue();
    }

    @Override
    public void initialize(final InputSplit split, final TaskAttemptContext context) {
    }

    @Override
    public boolean nextKeyValue() {
      // The first call returns true and later calls return false, so split 2, for example, gives
      // key 2 exactly once.
      boolean next = !done;
      done = true;
      return next;
    }

    @Override
    public Integer getCurrentKey() {
      return slice;
    }

    @Override
    public NullWritable getCurrentValue() {
      return NullWritable.get();
    }

    @Override
    public float getProgress() {
      // Progress jumps from 0 to 1 once the single record has been handed out.
      return done ? 1 : 0;
    }

    @Override
    public void close() {
    }
  }

  @Override
  public List<InputSplit> getSplits(final JobContext context)
      throws IOException {
    // With 4 mappers this yields splits 0 to 3; zero or a negative count yields an empty list.
    int numMappers = ConfigurationHelper.getJobNumMaps(context);

    List<InputSplit> splits = new ArrayList<InputSplit>();
    for (int i = 0; i < numMappers; i++) {
      splits.add(new IntSplit(i));
    }

    return splits;
  }

  @Override
  public RecordReader<Integer, NullWritable> createRecordReader(
      final InputSplit split,
      final TaskAttemptContext context)
      throws IOException, InterruptedException {
    return new NetezzaImportRecordReader(split, context);
  }
}
