/*
 * Log4j layout that formats like PatternLayout but compiles its pattern with ExPatternParser
 * instead of the default parser.
 */
package com.huawei.iom.component.base.log4j;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;

public class ExPatternLayout extends PatternLayout
{
	public ExPatternLayout(String pattern)
	{
		super(pattern);
	}

	public ExPatternLayout()
	{
	}

	/**
	 * PatternLayout calls this hook to build its parser, both in the constructor and when the
	 * pattern is set.
	 */
	protected PatternParser createPatternParser(String pattern)
	{
		return new ExPatternParser(pattern);
	}
}
