/*
 * Runs one import job and one export mapper against local resources. The import test runs a local
 * MapReduce job with three map tasks and expects each task's output file to hold only its own
 * index. The export test runs the record export mapper on a mocked task context over an in-memory
 * HSQLDB table. It then reads the table back to check that both records were written, including a
 * null value.
 */
package com.wellerix.sqoop.netezza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.sqoop.config.ConfigurationHelper;
import org.apache.sqoop.lib.SqoopRecord;
import org.apache.sqoop.mapreduce.db.DBConfiguration;
import org.junit.Test;

/**
 * Runs an import and an export job through the Netezza classes.
 */
public class NetezzaJobsTest {

  @Test
  public void importGivesEachMapperItsSlice() throws Exception {
    Configuration conf = new Configuration();
    // Setting the address to "local" makes the job run in-process with the local job runner.
    ConfigurationHelper.setJobtrackerAddr(conf, "local");
    Job job = Job.getInstance(conf);
    job.setInputFormatClass(NetezzaImportInputFormat.class);
    job.setNumReduceTasks(0);
    ConfigurationHelper.setJobNumMaps(job, 3);
    // The output directory must not exist before the job starts, so it is a child of a fresh
    // temporary directory.
    File out = new File(Files.createTempDirectory("import").toFile(), "out");
    FileOutputFormat.setOutputPath(job, new Path(out.toURI()));
    assertTrue(job.waitForCompletion(false));
    for (int i = 0; i < 3; i++) {
      // The file name pattern only matches task indexes below ten.
      assertEquals(Arrays.asList("" + i),
          Files.readAllLines(new File(out, "part-m-0000" + i).toPath()));
    }
  }

  @Test
  public void exportWritesEachRecordToTheTable() throws Exception {
    // The in-memory database lives only while connections to it are open. The connection opened
    // here also reads back the rows.
    String url = "jdbc:hsqldb:mem:export";
    Statement sql = DriverManager.getConnection(url).createStatement();
    sql.execute("CREATE TABLE T (NAME VARCHAR(9))");
    JobConf conf = new JobConf();
    DBConfiguration.configureDB(conf, "org.hsqldb.jdbc.JDBCDriver", url);
    new DBConfiguration(conf).setOutputTableName("T");
    new DBConfiguration(conf).setOutputFieldNames("NAME");
    SqoopRecord named = record("ann");
    SqoopRecord empty = record(null);
    Mapper.Context context = mock(Mapper.Context.class);
    when(context.getConfiguration()).thenReturn(conf);
    // Two true results followed by false make Mapper.run call map twice and then stop.
    when(context.nextKeyValue()).thenReturn(true, true, false);
    when(context.getCurrentValue()).thenReturn(named, empty);
    // Mapper.run calls setup, then map once for each value, then cleanup.
    new NetezzaRecordExportMapper().run(context);
    ResultSet rows = sql.executeQuery(
        "SELECT GROUP_CONCAT(COALESCE(NAME, 'null') ORDER BY NAME) FROM T");
    rows.next();
    assertEquals("null,ann", rows.getString(1));
  }

  /**
   * DBOutputFormat's writer passes each record its prepared insert. The mock binds the name to
   * parameter 1, and binding null stores SQL NULL.
   */
  private static SqoopRecord record(final String name) throws Exception {
    SqoopRecord record = mock(SqoopRecord.class);
    doAnswer(call -> {
      call.getArgument(0, PreparedStatement.class).setString(1, name);
      return null;
    }).when(record).write(any(PreparedStatement.class));
    return record;
  }
}
