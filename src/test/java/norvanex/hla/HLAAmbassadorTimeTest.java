/*
 * Starts an RTIexec, joins a federate named "slow" directly through the RTIambassador API as
 * time-regulating and time-constrained, and joins HLAAmbassador as "fast". For each time, slow
 * updates a body's position stamped with that time, and fast then requests an advance. That
 * request must not complete until slow also requests the same time. After the grant, fast's
 * logical time and the reflected position both equal the rounded time. The second test joins on a
 * port that was just freed and expects -1 with a connection error.
 */
package norvanex.hla;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hla.rti1516.AttributeHandle;
import hla.rti1516.AttributeHandleSet;
import hla.rti1516.AttributeHandleValueMap;
import hla.rti1516.ObjectClassHandle;
import hla.rti1516.ObjectInstanceHandle;
import hla.rti1516.RTIambassador;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;

import org.junit.Test;

import se.pitch.prti1516.FederateAmbassadorImpl;
import se.pitch.prti1516.RTI;
import se.pitch.prti1516.RTIexec;

/**
 * HLAAmbassador's time advance and connection through the stand-in RTI.
 */
public class HLAAmbassadorTimeTest {

	@Test(timeout = 30000)
	public void grantWaitsForSlowestRegulatingFederate() throws Exception {
		RTIexec rti = new RTIexec(0);
		new Thread(rti::serve).start();
		HLAAmbassador fast = HLAAmbassador.getInstance();
		try {
			TimeFactory times = TimeFactory.getTimeFactory();
			RTIambassador slow = RTI.getRTIambassador("localhost", rti.getPort());
			slow.createFederationExecution("timing", new File("conf/mop_fom.xml").toURI().toURL());
			slow.joinFederationExecution("slow", "timing", new FederateAmbassadorImpl(), null);
			slow.enableTimeConstrained();
			slow.enableTimeRegulation(times.getLogicalTimeInterval(1.0));
			// The join returns 0 on success; on failure the assertion message shows fast's error
			// text.
			assertEquals(fast.getErrorMessage(), 0, fast.joinFederation("localhost", rti.getPort(), "timing", "fast", 1.0));
			int body = fast.getClassHandle("MOP.Body");
			int position = fast.getClassAttributeHandle(body, "position");
			// Fast subscribes before slow registers the instance, so it can discover "b" and
			// receive its updates.
			fast.subscribeClassAttributes(body, new int[] {position}, new int[] {3});
			ObjectClassHandle bodyClass = slow.getObjectClassHandle("MOP.Body");
			AttributeHandle slowPosition = slow.getAttributeHandle(bodyClass, "position");
			AttributeHandleSet published = slow.getAttributeHandleSetFactory().create();
			published.add(slowPosition);
			slow.publishObjectClassAttributes(bodyClass, published);
			ObjectInstanceHandle b = slow.registerObjectInstance(bodyClass, "b");
			// 1.99996 s rounds to 2 s, the earliest time that the lookahead allows after 1 s.
			for (double t : new double[] {1.0, 1.99996}) {
				AttributeHandleValueMap values = slow.getAttributeHandleValueMapFactory().create(1);
				// The x position carries the rounded time, so the reflected value shows which
				// update reached fast.
				values.put(slowPosition, ByteArray.toArray(new double[] {Math.round(t), 0, 0}));
				slow.updateAttributeValues(b, values, null, times.getLogicalTime(Math.round(t)));
				// The advance runs on its own thread because it is expected to block until slow
				// requests the same time. The 500 ms sleep gives a wrongly early grant time to
				// show up as isDone.
				FutureTask<Integer> advance = new FutureTask<>(() -> fast.requestTimeAdvance(t));
				new Thread(advance).start();
				Thread.sleep(500);
				assertFalse("answered before the slow federate advanced: " + fast.getErrorMessage(), advance.isDone());
				int object = fast.getObject("b", body);
				// Only at time 1 is the attribute expected to be still unreflected: the update
				// stamped 1 must wait for the grant.
				if (t == 1.0) assertEquals("reflected before the grant", 0, fast.isAttributeUpdated(object, position));
				slow.timeAdvanceRequest(times.getLogicalTime(Math.round(t)));
				// The 10 s bound on get turns a grant that never arrives into a failure here
				// instead of a hang until the test timeout.
				assertEquals(fast.getErrorMessage(), 0, (int)advance.get(10, SECONDS));
				assertEquals(Math.round(t), fast.getLogicalTime(), 1e-9);
				assertEquals(Math.round(t), fast.getDoubleAttribute(object, position)[0], 1e-9);
			}
		} finally {
			// Runs even when an assertion fails, so the fast federate does not stay joined and the
			// RTI does not keep running.
			fast.resignFederate();
			rti.close();
		}
	}

	@Test(timeout = 20000)
	public void wrongPortIsReportedAsError() throws Exception {
		int port;
		// A ServerSocket on port 0 gets a free port. Once it is closed nothing listens there, so
		// the join cannot connect.
		try (ServerSocket unused = new ServerSocket(0)) {
			port = unused.getLocalPort();
		}
		HLAAmbassador ambassador = HLAAmbassador.getInstance();
		assertEquals(-1, ambassador.joinFederation("localhost", port, "test", "nobody", 1.0));
		assertTrue(ambassador.getErrorMessage(), ambassador.getErrorMessage().contains("Can't connect to RTI"));
	}
}
