package io.branch.referral;

/** Stand-in for Branch's error (see Branch). */
public class BranchError {
	private final String message;

	public BranchError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
