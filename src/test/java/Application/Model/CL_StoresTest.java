/*
 * Checks the XML stores on the data CL_TestData.prepare sets up. The queue test writes from four
 * threads at once. It then checks the IDs, the order after an update, a delete and an add, and
 * that deleteAll empties the log store.
 */
package Application.Model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Bean.CL_BeanLog;
import Bean.CL_BeanVideo;

import TestSupport.CL_TestData;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * The rules the XML stores keep for the jobs: unknown settings read as "", the queue keeps its
 * order and unique IDs under the conversion threads, and the logs empty.
 */
public class CL_StoresTest
	{
	@Test
	public void parametersReadEmptyWhenUnknownAndAddNewNames ( ) throws Exception
		{
		CL_TestData.prepare ( );
		// A name with no stored value reads as "", not null.
		assertEquals ( "", CL_Parameters.get ( "MAA_IN" ) );
		CL_Parameters.set ( "CAA_IN", "/a.wav" );
		// Setting an unknown name adds it instead of failing.
		CL_Parameters.set ( "NEWNAME", "x" );
		assertEquals ( "/a.wav", CL_Parameters.get ( "CAA_IN" ) );
		assertEquals ( "x", CL_Parameters.get ( "NEWNAME" ) );
		}

	@Test
	public void theQueueKeepsItsOrderAndUniqueIdsAcrossThreads ( ) throws Exception
		{
		CL_TestData.prepare ( );
		ArrayList<Thread> alThreads = new ArrayList<Thread> ( );
		// Four threads add five jobs and five log lines each, 20 of each in all, with no locking
		// in the test itself.
		for ( int t = 0; t < 4; t++ )
			{
			final int iThread = t;
			alThreads.add ( new Thread ( ( ) ->
				{
				for ( int i = 0; i < 5; i++ )
					{
					CL_BeanVideo video = new CL_BeanVideo ( );
					video.setMode ( "A>A" );
					video.setIN1 ( iThread + "/" + i );
					CL_Videos.addRecord ( video );
					CL_Logs.addRecord ( "#" + iThread );
					}
				} ) );
			}
		for ( Thread thread : alThreads ) thread.start ( );
		for ( Thread thread : alThreads ) thread.join ( );

		ArrayList<CL_BeanVideo> alVideos = CL_Videos.selectAll ( );
		HashSet<Integer> hsIDs = new HashSet<Integer> ( );
		for ( CL_BeanVideo video : alVideos ) hsIDs.add ( video.getID ( ) );
		// IDs handed out under concurrent adds must all differ.
		assertEquals ( 20, hsIDs.size ( ) );
		assertEquals ( 20, CL_Logs.selectAll ( ).size ( ) );

		CL_BeanVideo second = alVideos.get ( 1 );
		second.setStatus ( 1 );
		second.setPourcent ( "100%" );
		CL_Videos.updateRecord ( second );
		CL_Videos.deleteRecord ( alVideos.get ( 0 ).getID ( ) );
		CL_BeanVideo added = new CL_BeanVideo ( );
		CL_Videos.addRecord ( added );
		alVideos = CL_Videos.selectAll ( );
		// Once the first job is deleted, the updated second job moves to index 0 and keeps its new
		// values.
		assertEquals ( second.getIN1 ( ), alVideos.get ( 0 ).getIN1 ( ) );
		assertEquals ( "100%", alVideos.get ( 0 ).getPourcent ( ) );
		// 20 - 1 + 1 = 20 jobs, and the new one is last at index 19, because adds go to the end.
		assertEquals ( added.getID ( ), alVideos.get ( 19 ).getID ( ) );
		// The new ID must not clash with any ID still in the queue.
		assertEquals ( 20, alVideos.stream ( ).map ( CL_BeanVideo::getID ).distinct ( ).count ( ) );

		CL_Logs.deleteAll ( );
		ArrayList<CL_BeanLog> alLogs = CL_Logs.selectAll ( );
		assertEquals ( 0, alLogs.size ( ) );
		}
	}
