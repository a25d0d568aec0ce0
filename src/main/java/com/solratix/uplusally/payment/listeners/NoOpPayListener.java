package com.solratix.uplusally.payment.listeners;

import jeremy.tools.listeners.PayListener;

public class NoOpPayListener implements PayListener {
}
