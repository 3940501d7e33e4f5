package com.minetia.tasklabels.model;

/**
 * The same reply content as com.minetia.commom.membership.ServiceResponseContent, for
 * ServiceResponse of this package.
 */
public class ServiceResponseContent extends com.minetia.commom.membership.ServiceResponseContent {
}
