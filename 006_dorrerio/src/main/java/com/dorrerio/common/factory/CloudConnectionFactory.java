/*
 * Builds a data source object from a JSON request string with Jackson, picking the target class by
 * type name.
 */
package com.dorrerio.common.factory;

import com.dorrerio.aws.model.AWSDataSource;
import com.dorrerio.common.constant.DataSourceType;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class CloudConnectionFactory {

	public static <T> T getDataSourceDTO(String dataSourceType, String reqDTO) {
		AWSDataSource dataSource = new AWSDataSource();
		try {
			// Uppercasing lets "aws" match; an unknown or null name throws here, is caught below,
			// and the empty AWSDataSource is returned instead.
			DataSourceType type = DataSourceType.valueOf(dataSourceType.toUpperCase());
			switch (type) {
			case AWS:
				return (T) mapReqToObj(reqDTO, AWSDataSource.class);
			default:
				System.err.print("Invalid dataSourceType: " + dataSourceType);
				break;
			}
		} catch (Exception e) {
			System.err.print(e);
		}
		return (T) dataSource;
	}

	public static <T> T mapReqToObj(String reqDTO, Class<T> className) throws IOException {
		return (T) new ObjectMapper().readValue(reqDTO, className);
	}

}
