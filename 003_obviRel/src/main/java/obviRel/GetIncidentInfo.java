/*
 * Reads incident data from a local PostgreSQL database. getIncidentData opens its own connection
 * and collects one column from every incident row, while getIncidentGraph looks up a type's graph
 * through a connection supplied by the caller and left open.
 */
package obviRel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class GetIncidentInfo{
	public static int h;
	ArrayList<String> getIncidentData(){
		ArrayList<String> incidentData = new ArrayList<String>();
		
		try{
			Class.forName("org.postgresql.Driver");
			String query= "select * from incident";
			try(Connection con=DriverManager.getConnection("jdbc:postgresql://localhost:5432/alertcorr","postgres","<db-password>");
				PreparedStatement ps=con.prepareStatement(query);
				ResultSet rs=ps.executeQuery()){
			while(rs.next()){
				// JDBC columns are 1-based, so this is the third column of each row; on any
				// failure the error is printed and the rows gathered so far are returned.
				String type = rs.getString(3);
				incidentData.add(type);
			}
			con.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return incidentData;
		
	}
	String getIncidentGraph(String type, Connection connect){
		String incidentGraph = null;
		PreparedStatement preparedStatement=null; 
		ResultSet rs=null;
		try{
			preparedStatement=connect.prepareStatement("select incidentGraph from rootcause where IncidentType = ?");
			preparedStatement.setString(1, type);
			rs=preparedStatement.executeQuery();
			// With several matching rows the last one wins, and with no match or on an error the
			// result is null.
			while(rs.next()){
				incidentGraph = rs.getString(1);
			}
		}	
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try { if (rs != null) rs.close(); } catch (Exception e) { e.printStackTrace(); }
			try { if (preparedStatement != null) preparedStatement.close(); } catch (Exception e) { e.printStackTrace(); }
		}
		return incidentGraph;
	}
}
