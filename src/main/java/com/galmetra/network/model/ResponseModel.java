package com.galmetra.network.model;

/**
 * A reply whose items carry nothing the caller reads.
 */
public class ResponseModel extends BaseResponseModel<Object> {
}
