/*
 * Defines what each metric backend must provide: the DataSourceType it serves, authentication
 * against a cloud data source, CloudClient instances kept by cloud data source name, and answers
 * to hierarchy and metric data queries.
 */
package com.dorrerio.spi.service;

import com.dorrerio.CloudDataSource;
import com.dorrerio.DataSource;
import com.dorrerio.aws.model.GetMetricDataResponseDTO;
import com.dorrerio.cloudClient.service.CloudClient;
import com.dorrerio.cloudClient.service.DataSourceOpResponse;
import com.dorrerio.common.constant.DataSourceType;
import com.dorrerio.common.constant.OperationType;
import com.dorrerio.tsdb.dto.common.SubjectTags;
import com.dorrerio.tsdb.dto.data.DataContextRequestDTO;
import com.dorrerio.tsdb.dto.data.DataResponseDTO;
import com.dorrerio.tsdb.dto.hierarchical.HierarchicalRequestDTO;
import com.dorrerio.tsdb.dto.hierarchical.HierarchicalResponseDTO;

import java.util.List;

public interface  MetricDataService<T> {
	 /**
	  * MetricDataServiceLoader uses this value as its map key, so two services reporting the same
	  * type cannot both stay registered.
	  */
	 DataSourceType getDataSourceType();
	 DataSourceOpResponse authentication(CloudDataSource<DataSource> cloudDataSourceConfig, DataSourceType dataSourceType, OperationType operationType);
	 CloudClient<T> getCloudClient(String cloudDataSourceName);
	 HierarchicalResponseDTO getMetricHierarchy(HierarchicalRequestDTO hierarchicalRequestDTO);
	 DataResponseDTO getMetricsData(DataContextRequestDTO dataContextRequestDTO);
	 void addCloudClient(String cloudDataSourceName, CloudClient<?> cloudClient);
	 /**
	  * Unlike the DTO-based overload, this one takes the query as raw parameters and returns
	  * GetMetricDataResponseDTO instead of DataResponseDTO.
	  */
	 GetMetricDataResponseDTO getMetricsData(String cloudDataSourceName, long from, long to, int period, List<SubjectTags> dimensions, List<String> metricNames, String metricNamespace, String region) ;
}
