package cn.mivetra.qm.action;

import java.util.List;

public interface EventActionRun {

	/** Writes one log line of the given type with these values. */
	void onEvent(List<String> values, String type);
}
