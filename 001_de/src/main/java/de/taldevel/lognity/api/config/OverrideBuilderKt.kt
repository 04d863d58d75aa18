package de.taldevel.lognity.api.config
