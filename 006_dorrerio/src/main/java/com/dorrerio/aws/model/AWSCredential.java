/*
 * Holds a single credentials profile name as a value object. Equality, hashing and the text form
 * all depend only on that string, so two instances with the same profile, or both null, are equal.
 */
package com.dorrerio.aws.model;

import java.util.Objects;

public class AWSCredential {

	private String credentialsProfile;

	public String getCredentialsProfile() {
		return credentialsProfile;
	}

	public void setCredentialsProfile(String credentialsProfile) {
		this.credentialsProfile = credentialsProfile;
	}

	@Override
	public int hashCode() {
		return Objects.hash(credentialsProfile);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing classes rather than using instanceof means an instance of a subclass never
		// equals a plain AWSCredential.
		if (obj == null || getClass() != obj.getClass())
			return false;
		AWSCredential other = (AWSCredential) obj;
		return Objects.equals(credentialsProfile, other.credentialsProfile);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AWSCredential [credentialsProfile=");
		builder.append(credentialsProfile);
		builder.append("]");
		return builder.toString();
	}

}
