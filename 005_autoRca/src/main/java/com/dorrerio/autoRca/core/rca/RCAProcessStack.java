package com.dorrerio.autoRca.core.rca;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.utility.Alert_Data;

import db.psql.ExecuteQuery;
import db.schema.PriorityIncidentID;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Pending incidents are kept in three stacks and handed to a single fixed-size thread pool.
// Priority incidents are processed first and removed from the other two stacks,
// so that each incident gets only one RCA.

public class RCAProcessStack implements Runnable {
	private static final Logger logger = LogManager.getLogger(RCAProcessStack.class);

	public static Stack<String> ServerRCAProcessStack = new Stack<String>();
	public static Stack<String> TierRCAProcessStack = new Stack<String>();
	public static Stack<String> PriorityStack = new Stack<String>();

	Constants constants;
	// The queued tier RCAs not yet waited for.
	ArrayList<Future<?>> tierTasks = new ArrayList<Future<?>>();

	public RCAProcessStack(Constants config) {
		this.constants = config;
	}

	/**
	 * Runs forever. Each pass empties the priority and tier stacks but takes at most one server
	 * incident, so newly fetched priority incidents are handled before each further server
	 * incident.
	 */
	public void run() {
		// Creating a new Executer Service for the RCA having Fixed No. of Threads read
		// from Constants

		ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(constants.nRcaWorkerThread);

		while (true) {
			try {
				// The engine sleeps only when all three stacks are empty. After waking it refills
				// the priority stack, then continue re-checks every stack.
				if (TierRCAProcessStack.isEmpty() && PriorityStack.isEmpty() && ServerRCAProcessStack.isEmpty()) {
					// Sleep for some minutes and again run the engine
					try {
						// rcaEngineSleepMin is in minutes, so a value of 5 sleeps 5 * 60 * 1000 =
						// 300000 ms.
						Thread.sleep(constants.rcaEngineSleepMin * 60L * 1000L);
						if (PriorityStack.isEmpty()) {
							// fetch the Priority Alerts
							fillPriorityStack();
						}
						continue;
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}

				if (PriorityStack.isEmpty()) {
					// fetch the Priority Alerts
					fillPriorityStack();
				}

				// Waits while more tasks are queued than there are worker threads. With 4 workers,
				// this blocks once 5 tasks are waiting.
				while (executor.getQueue().size() > constants.nRcaWorkerThread) {
					try {
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				while (PriorityStack.size() > 0) {
					logger.debug("PriorityStack Size: {}", PriorityStack.size());
					String processIncidentId = PriorityStack.pop();
					// The incident is taken out of the other stacks so it is not analysed a second
					// time as a tier or server RCA. Stack.remove(Object) drops only the first
					// occurrence.
					if(ServerRCAProcessStack.contains(processIncidentId)) {
						logger.debug("Remove the incident From RCAStack {}", processIncidentId);
						ServerRCAProcessStack.remove(processIncidentId);
					}
					if(TierRCAProcessStack.contains(processIncidentId)) {
						TierRCAProcessStack.remove(processIncidentId);
					}
					
					ArrayList<Alert_Data> incident = Helper.getAlertforIncidentID(processIncidentId);
					logger.debug("No. of alerts fetched: {}" , incident.size());
					// Each task is given its own copy from deepCopyv1 rather than the shared
					// constants object.
					Constants cons = (Constants) Helper.deepCopyv1(constants);
					try{
						// Priority tasks pass 1 here, while tier and server tasks pass -1.
						executor.execute(new RCAProcess(incident, 1, processIncidentId, cons));
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// Check older entries in Cached
					Helper.CheckOldEntriesinCache(cons.cacheRefreshtimeInterval);
				}

				while (!TierRCAProcessStack.isEmpty()) {
					String processIncidentId = TierRCAProcessStack.pop();
					ArrayList<Alert_Data> incident = Helper.getAlertforIncidentID(processIncidentId);
					Constants tiercons = (Constants) Helper.deepCopyv1(constants);
					tierTasks.removeIf(Future::isDone);
					tierTasks.add(executor.submit(new RCAProcess(incident, -1, processIncidentId, tiercons)));
					
					// Check older entries in Cached
					Helper.CheckOldEntriesinCache(tiercons.cacheRefreshtimeInterval);
				}

				// Only one server incident is taken per pass; see the note on run().
				if (!ServerRCAProcessStack.isEmpty()) {
					// The tier RCA marks the alerts it explains (rcaFlag 1, which RCAProcess skips), so
					// the server incident's alerts are read once the queued tier RCAs are done.
					for (Future<?> task : tierTasks) {
						try {
							task.get();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
					tierTasks.clear();
					String processIncidentId = ServerRCAProcessStack.pop();
					ArrayList<Alert_Data> incident = Helper.getAlertforIncidentID(processIncidentId);
					Constants servercons = (Constants) Helper.deepCopyv1(constants);
					executor.execute(new RCAProcess(incident, -1, processIncidentId, servercons));
					
					// Check older entries in Cached
					Helper.CheckOldEntriesinCache(servercons.cacheRefreshtimeInterval);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pushes in the order the query returns, so the last id returned is popped first. If the query
	 * throws or returns null, the stack is left unchanged.
	 */
	private void fillPriorityStack() {
		ArrayList<PriorityIncidentID> priorityIncidentIds = new ArrayList<PriorityIncidentID>();
		try {
			priorityIncidentIds = ExecuteQuery.getPriorityIncidentId(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (priorityIncidentIds != null) {
			for (PriorityIncidentID pid : priorityIncidentIds) {
				logger.debug("Adding the incident {} into the Priority Stack" , pid.getIncidentId());
				PriorityStack.push(pid.getIncidentId());
			}
		}
	}
}
