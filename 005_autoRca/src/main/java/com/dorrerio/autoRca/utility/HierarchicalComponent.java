package com.dorrerio.autoRca.utility;

import Cav.ML.Utility.OkhttpConnection.OkhttpConnections;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.tsdb.dto.common.SubjectTags;
import com.dorrerio.tsdb.dto.group.GroupDescriptionCtx;
import com.google.gson.Gson;
import com.ml.api.Multiple;

import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The hierarchy levels of a metric group (such as "Tier>Server>Instance"), asked once per group
 * from the monitoring server's group description (Constants.groupDescriptionAPI) and kept by group
 * id. The vector and subject-tag conversions are 009's Multiple ones.
 */
public class HierarchicalComponent {

  private static final Logger logger = LogManager.getLogger(HierarchicalComponent.class);
  private static ConcurrentHashMap<String, GroupDescriptionCtx> hierarchicalComponent = new ConcurrentHashMap<String, GroupDescriptionCtx>();
  private static ConcurrentHashMap<String, String> groupDescriptions = new ConcurrentHashMap<String, String>();

  /**
   * Returns the group's levels, or "" when the server does not know the group or cannot be asked.
   * protocolAndIp is "protocol://host:port" of the node.
   */
  public String getHierarchialComponentLevel(String groupId, int testRun, String protocolAndIp, Proxy proxy) {
    if (!hierarchicalComponent.containsKey(groupId)) {
      String url = Constants.groupDescriptionAPI.replace("<IP>", protocolAndIp).replace("<groupIdvalue>", groupId).replace("<TestRun>", String.valueOf(testRun));
      String json = OkhttpConnections.sendGetRequest(url, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, Constants.connectionTimeoutinmillis, proxy);
      logger.debug("API URL group description: {}, response: {}", url, json);
      try {
        GroupDescriptionCtx description = new Gson().fromJson(json, GroupDescriptionCtx.class);
        if (description == null || description.getHierarchicalComponent() == null) {
          return "";
        }
        hierarchicalComponent.put(groupId, description);
        groupDescriptions.put(groupId, json);
      } catch (Exception e) {
        logger.error("Group description of {} not readable: {}", groupId, e.getMessage());
        return "";
      }
    }
    return hierarchicalComponent.get(groupId).getHierarchicalComponent();
  }

  /** The groups asked so far, by group id. */
  public static Map<String, GroupDescriptionCtx> getHierarchicalComponent() {
    return hierarchicalComponent;
  }

  /** The whole group description answer of a group asked so far, or null. */
  public static String getGroupDescription(String groupId) {
    return groupDescriptions.get(groupId);
  }

  public static String getHierarchicalWiseConversionVector(String hComp, String vector) {
    return new Multiple().getHierarchialWiseConversionVector(hComp, vector);
  }

  public List<SubjectTags> getSubjectWiseTags(String hComp, String vector) {
    return new Multiple().getSubjectWiseTags(hComp, vector);
  }
}
