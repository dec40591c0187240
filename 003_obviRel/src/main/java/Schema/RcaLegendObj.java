/*
 * Mutable holder for one legend entry: group and graph names with their ids, a vector, a value, a
 * node description and a timestamp kept both as a string and as a long. Every field except the
 * node description starts null or zero until a setter runs.
 */
package Schema;

public class RcaLegendObj {

		String group;
		String graph;
		String groupId;
		String graphId;
		String vector;
		String timeStamp;
		String value;
		
		/**
		 * Defaults to "NA" rather than null, so getIntegrationodeDesc returns a string even when
		 * no setter has run.
		 */
		String IntegratioNodeDesc="NA";
		
		/**
		 * Stored apart from timeStamp, and nothing here keeps the two in step, so a caller must
		 * set both.
		 */
		long timeStampInMillis;
		
		public RcaLegendObj() {

		}
		
		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getGraphId() {
			return graphId;
		}
		
		
		public String getIntegrationodeDesc() {
			return IntegratioNodeDesc;
		}

		public void setIntegrationodeDesc(String integrationodeDesc) {
			IntegratioNodeDesc = integrationodeDesc;
		}

		public void setGraphId(String graphId) {
			this.graphId = graphId;
		}

		public String getVector() {
			return vector;
		}

		public void setVector(String vector) {
			this.vector = vector;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getGroup() {
			return group;
		}




		public void setGroup(String group) {
			this.group = group;
		}




		public String getGraph() {
			return graph;
		}




		public void setGraph(String graph) {
			this.graph = graph;
		}




		public String getTimeStamp() {
			return timeStamp;
		}




		public void setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
		}

		public long getTimeStampInMillis() {
			return timeStampInMillis;
		}

		public void setTimeStampInMillis(long timeStampInMillis) {
			this.timeStampInMillis = timeStampInMillis;
		}


	}
