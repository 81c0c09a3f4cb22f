/*
 * Payment configuration type that adds nothing to the fields inherited from BaseConfig.
 */
package com.pririzo.config;

public class BasePaymentConfig extends BaseConfig{
}
