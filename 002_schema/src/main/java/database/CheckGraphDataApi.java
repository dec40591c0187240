package database;

import com.dorrerio.gui.server.external.dto.CheckGraphDataRequestDTO;
import com.dorrerio.tsdb.dto.common.Duration;
import com.dorrerio.tsdb.dto.common.MAttrCtx;
import com.dorrerio.tsdb.dto.data.DataContext;
import com.dorrerio.tsdb.dto.data.DataContextRequestDTO;
import com.dorrerio.tsdb.dto.data.GraphContext;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CheckGraphDataApi {

    private static final Logger logger = LogManager.getLogger(CheckGraphDataApi.class);

    Utils utils = new Utils();


    /**
     * Appends two MAttrCtx entries to the caller's list, so the list grows on every call and the
     * caller sees the added entries. Any exception inside the try is logged and then thrown as an
     * unchecked exception, so a partly filled DTO is never returned.
     */
    public DataContextRequestDTO convertReqToAWSReqForm(CheckGraphDataRequestDTO checkGraphDataRequestDTO, List<MAttrCtx> mAttrCtxList, String dataSourceName, String accountName, List<String> namespace,int[] dataFilter) {

        // Create MAttrCtx objects for the list
        MAttrCtx mAttrCtx = new MAttrCtx();
        mAttrCtx.setKey("CPMName");
        mAttrCtx.setMode((short) 0);
        mAttrCtx.setValue("NetworkIn");
        mAttrCtxList.add(mAttrCtx);

        // Create a MAttrCtx object for DimensionMap
        MAttrCtx dimensionMapAttrCtx = new MAttrCtx();
        dimensionMapAttrCtx.setKey("DimensionMap");
        dimensionMapAttrCtx.setMode((short) 0);
        dimensionMapAttrCtx.setValue("DS.AccountName>DS.Region>Dim.InstanceId");
        mAttrCtxList.add(dimensionMapAttrCtx);

        DataContextRequestDTO dataContextRequestDTO = new DataContextRequestDTO();
        Duration duration = new Duration();
        try {
            logger.debug("Start Duration");
            dataContextRequestDTO.setDataFilter(dataFilter);
            // Initialize Duration values from the requestDTO
            duration.setSt(utils.DateToMillis(checkGraphDataRequestDTO.getStartTime()));
            duration.setEt(utils.DateToMillis(checkGraphDataRequestDTO.getEndTime()));
            logger.debug("Set Duration");
            // The view interval is fixed at 60 whatever the request holds.
            duration.setViewBy(60);
            dataContextRequestDTO.setDuration(duration);
            logger.debug("ET: {} || ST: {}", duration.getEt(), duration.getSt());
            logger.debug("duration: {}", duration);

            // Initialize other DataContextRequestDTO values from the requestDTO
            dataContextRequestDTO.setCctx(checkGraphDataRequestDTO.getCctx());
            dataContextRequestDTO.setTr(checkGraphDataRequestDTO.getTestRun());
            logger.debug("dataContextRequestDTO: {}", dataContextRequestDTO);
            // Create and populate GraphContext objects
            GraphContext[] graphContext = new GraphContext[1];
            graphContext[0] = new GraphContext();
            graphContext[0].setMeasure(checkGraphDataRequestDTO.getMeasure());
            logger.debug("gTags get: {}",checkGraphDataRequestDTO.getgTags());
            graphContext[0].setgTags(checkGraphDataRequestDTO.getgTags());
            graphContext[0].setSubject(checkGraphDataRequestDTO.getSubject());
            // This passes the caller's list itself, including the two entries added above, not a
            // copy.
            graphContext[0].setmAttr(mAttrCtxList);
            graphContext[0].setDerivedFormula(checkGraphDataRequestDTO.getDerivedFormula());

            // Create and populate DataContext object
            DataContext dataContext = new DataContext();

            dataContext.setgCtx(graphContext);
            dataContext.setAccountName(accountName);
            dataContext.setDataSourceType(dataSourceName);
            dataContext.setNamespace(namespace);

            // Set the created DataContext to DataContextRequestDTO
            dataContextRequestDTO.setDataCtx(dataContext);

        } catch (NumberFormatException e) {
            // Handle parsing errors of startTime and endTime
            logger.error("Error parsing start time or end time: {}", e);
            throw e;
        } catch (Exception e) {
            // Handle other exceptions
            logger.error("An error occurred during conversion: {}", e);
            throw new RuntimeException("An error occurred during conversion", e);
        }

        return dataContextRequestDTO;
    }


    /**
     * Builds a new array on each call holding 0, 3, 6, 11, 13, so a caller may modify it without
     * affecting later calls.
     */
    public int[] addDataFilter(){
        // Create dataFilter array
        int[] dataFilter = new int[5];
        dataFilter[0] = 0;
        dataFilter[1] = 3;
        dataFilter[2] = 6;
        dataFilter[3] = 11;
        dataFilter[4] = 13;
        return dataFilter;
    }
}
